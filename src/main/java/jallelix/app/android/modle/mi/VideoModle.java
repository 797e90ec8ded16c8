/*
 * Declares the video requests VideoModleImpl sends: feed and comment pages, like and unlike, play
 * count, forward and adding a comment. Calls return at once; results and failures arrive only
 * through the DataCallBack.
 */
package jallelix.app.android.modle.mi;

import jallelix.app.android.modle.BaseResponse;
import jallelix.app.android.modle.DataCallBack;
import jallelix.app.android.modle.bean.Comment;
import jallelix.app.android.modle.bean.Pagebean;
import jallelix.app.android.modle.bean.Video;

public interface VideoModle {
    void videoList(String token, int pageNumber, int pageSize, DataCallBack<Pagebean<Video>> dataCallBack);

    void like(String token, int vid, DataCallBack<BaseResponse> dataCallBack);

    void cancelLike(String token, int vid, DataCallBack<BaseResponse> dataCallBack);

    void playCount(int vid, DataCallBack<BaseResponse> dataCallBack);

    void forward(String token, int vid, DataCallBack<Integer> dataCallBack);

    void commentList(String token, int vid, int pageNumber, int pageSize, DataCallBack<Pagebean<Comment>> dataCallBack);

    void addComment(String token, int vid, String content, DataCallBack<Comment> dataCallBack);
}
