/*
 * Sends the video requests with OkGo: the feed page, like and unlike, a play count, a forward, the
 * comment list and a new comment. Each method posts form fields and returns at once; the
 * DataCallBack's type parameter decides how the reply is read: BaseResponse for plain
 * acknowledgements, Integer for forward, Comment for an added comment and Pagebean for the two
 * lists.
 */
package jallelix.app.android.modle.impl;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;

import jallelix.app.android.modle.BaseResponse;
import jallelix.app.android.modle.DataCallBack;
import jallelix.app.android.modle.bean.Comment;
import jallelix.app.android.modle.bean.Pagebean;
import jallelix.app.android.modle.bean.Video;
import jallelix.app.android.modle.mi.VideoModle;

public class VideoModleImpl implements VideoModle {
    @Override
    public void videoList(String token, int pageNumber, int pageSize, DataCallBack<Pagebean<Video>> dataCallBack) {
        HttpParams params = new HttpParams();
        params.put("token", token);
        // pageNumber comes before pageSize here and in commentList, the reverse of the search and
        // user-list methods.
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        OkGo.post("http://www.shortvideo-api.example/shortvideo/api/video/list").params(params).execute(dataCallBack);
    }

    @Override
    public void like(String token, int vid, DataCallBack<BaseResponse> dataCallBack) {
        HttpParams params = new HttpParams();
        // like and cancelLike send the same token and vid; only the endpoint chooses the action.
        params.put("token", token);
        params.put("vid", vid);
        OkGo.post("http://www.shortvideo-api.example/shortvideo/api/video/like").params(params).execute(dataCallBack);
    }

    @Override
    public void cancelLike(String token, int vid, DataCallBack<BaseResponse> dataCallBack) {
        HttpParams params = new HttpParams();
        params.put("token", token);
        params.put("vid", vid);
        OkGo.post("http://www.shortvideo-api.example/shortvideo/api/video/cancelLike").params(params).execute(dataCallBack);
    }

    @Override
    public void playCount(int vid, DataCallBack<BaseResponse> dataCallBack) {
        HttpParams params = new HttpParams();
        // playCount is the only request here without a token; it sends vid alone.
        params.put("vid", vid);
        OkGo.post("http://www.shortvideo-api.example/shortvideo/api/video/playCount").params(params).execute(dataCallBack);
    }

    @Override
    public void forward(String token, int vid, DataCallBack<Integer> dataCallBack) {
        HttpParams params = new HttpParams();
        params.put("token", token);
        params.put("vid", vid);
        // forward's reply is read as an Integer instead of a BaseResponse.
        OkGo.post("http://www.shortvideo-api.example/shortvideo/api/video/forward").params(params).execute(dataCallBack);
    }

    @Override
    public void commentList(String token, int vid, int pageNumber, int pageSize, DataCallBack<Pagebean<Comment>> dataCallBack) {
        HttpParams params = new HttpParams();
        params.put("token", token);
        params.put("vid", vid);
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        OkGo.post("http://www.shortvideo-api.example/shortvideo/api/comment/list").params(params).execute(dataCallBack);
    }

    @Override
    public void addComment(String token, int vid, String content, DataCallBack<Comment> dataCallBack) {
        HttpParams params = new HttpParams();
        params.put("token", token);
        params.put("vid", vid);
        // The new comment comes back as a Comment object rather than a status only.
        params.put("content", content);
        OkGo.post("http://www.shortvideo-api.example/shortvideo/api/comment/add").params(params).execute(dataCallBack);
    }
}
