/*
 * Posts a video keyword search with OkGo: the token, keyword and paging values go as form fields,
 * and the DataCallBack receives one Pagebean of Video asynchronously. The signature puts pageSize
 * before pageNumber, the reverse of VideoModle.videoList.
 */
package jallelix.app.android.modle.impl;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;

import jallelix.app.android.modle.DataCallBack;
import jallelix.app.android.modle.bean.Pagebean;
import jallelix.app.android.modle.bean.Video;
import jallelix.app.android.modle.mi.SearchModle;

public class SearchModleImpl implements SearchModle {
    @Override
    public void searchVideoResult(String token, String content, int pageSize, int pageNumber, DataCallBack<Pagebean<Video>> dataCallBack) {
        HttpParams params = new HttpParams();
        params.put("token", token);
        params.put("content", content);
        params.put("pageSize", pageSize);
        params.put("pageNumber", pageNumber);
        OkGo.post("http://www.shortvideo-api.example/shortvideo/api/video/search").params(params).execute(dataCallBack);
    }
}
