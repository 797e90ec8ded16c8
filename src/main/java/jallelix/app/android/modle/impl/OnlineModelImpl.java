/*
 * Fetches online music data by POSTing the user's token with each request to one of three
 * endpoints: the music list, one ranking's entries and a keyword search. The ranking and search
 * calls are paged, passing pageNumber and pageSize through unchecked, and the parsed Pagebean of
 * OnlineMusic reaches the caller only through the DataCallBack given to the call, never as a
 * return value.
 */
package jallelix.app.android.modle.impl;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;

import jallelix.app.android.modle.DataCallBack;
import jallelix.app.android.modle.bean.Pagebean;
import jallelix.app.android.modle.mi.OnlineModel;
import jallelix.app.android.video.online.bean.OnlineMusic;
import jallelix.app.android.video.online.bean.OnlineRankWrap;

public class OnlineModelImpl implements OnlineModel {
    @Override
    public void list(String token, DataCallBack<OnlineRankWrap> dataCallBack) {
        HttpParams params = new HttpParams();
        params.put("token", token);
        OkGo.post("http://www.shortvideo-api.example/shortvideo/api/music/list").params(params).execute(dataCallBack);
    }

    @Override
    public void rankList(String token, int id, int pageNumber, int pageSize, DataCallBack<Pagebean<OnlineMusic>> dataCallBack) {
        HttpParams params = new HttpParams();
        params.put("token", token);
        // id picks which ranking to page through; the values come unchanged from the caller.
        params.put("id", id);
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        OkGo.post("http://www.shortvideo-api.example/shortvideo/api/music/rankList").params(params).execute(dataCallBack);
    }

    @Override
    public void search(String token, String content, int pageNumber, int pageSize, DataCallBack<Pagebean<OnlineMusic>> dataCallBack) {
        HttpParams params = new HttpParams();
        params.put("token", token);
        // The search text is sent as given, with no trimming or empty check.
        params.put("content", content);
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        OkGo.post("http://www.shortvideo-api.example/shortvideo/api/music/search").params(params).execute(dataCallBack);
    }
}
