/*
 * Backs the video feed and the like, follow and play-count calls made from it. Every request
 * carries the token of UserToken's default user and answers through a DataCallBack. freshData and
 * loadMore share pageNumber: freshData resets it to 1, loadMore advances it before loading, and a
 * failed loadMore steps it back. Page results go to the IListView either as a replacement list or
 * as an appended one, together with a flag saying whether more pages remain. Like and follow
 * change the given bean only after the server succeeds, and then tell the caller's
 * PresenterListener.
 */
package jallelix.app.android.video.player;

import jallelix.app.android.common.IListView;
import jallelix.app.android.common.PresenterListener;
import jallelix.app.android.login.UserToken;
import jallelix.app.android.modle.BaseResponse;
import jallelix.app.android.modle.DataCallBack;
import jallelix.app.android.modle.bean.IUser;
import jallelix.app.android.modle.bean.IVideo;
import jallelix.app.android.modle.bean.Pagebean;
import jallelix.app.android.modle.bean.Video;
import jallelix.app.android.modle.impl.UserModleImpl;
import jallelix.app.android.modle.impl.VideoModleImpl;
import jallelix.app.android.modle.mi.UserModle;
import jallelix.app.android.modle.mi.VideoModle;
import jallelix.app.android.video.VideoEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import xlj.lib.android.base.component.BasePresenter;
import xlj.lib.android.base.toastcompat.ToastManager;

/**
 * Pages the video feed, and likes, follows and play counts of its videos.
 */
public class VideoPresenter extends BasePresenter implements VideoDataSource {
    private IListView<IVideo> listView;
    private VideoModle videoModle;
    private UserModle userModle;
    /**
     * Videos asked for per page; the same number is used to judge whether more pages remain.
     */
    private int pageSize = 10;
    /**
     * 1-based page of the latest request, shared by freshData, loadMore and the rollback in
     * onFail.
     */
    private int pageNumber = 1;

    public VideoPresenter(IListView<IVideo> listView) {
        this.listView = listView;
        videoModle = new VideoModleImpl();
        userModle = new UserModleImpl();
    }

    @Override
    public void freshData() {
        pageNumber = 1;
        load(false);
    }

    @Override
    public void loadMore() {
        pageNumber++;
        load(true);
    }

    private void load(final boolean isLoadMore) {
        // Captured so the hasMore check uses the page this request asked for, even if pageNumber
        // has moved before the answer arrives.
        final int page = pageNumber;
        videoModle.videoList(UserToken.getDefault().getToken(), page, pageSize, new DataCallBack<Pagebean<Video>>() {
            @Override
            public void onGetData(Pagebean<Video> data) {
                super.onGetData(data);
                List<IVideo> videos = new ArrayList<>();
                // A null list from the server becomes an empty one, so a successful load always
                // hands the view a list.
                if (data.getList() != null) {
                    videos.addAll(data.getList());
                }
                // More pages exist while the pages loaded so far hold fewer than all videos.
                boolean hasMore = page * pageSize < data.getTotal();
                // With pageSize 10 and a total of 25, page 2 gives 20 < 25, so more remain; page 3
                // gives 30 < 25, false. isLoadMore then decides whether the page is appended or
                // replaces the list.
                if (isLoadMore) {
                    listView.addList(videos, hasMore);
                } else {
                    listView.freshList(videos, hasMore);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
                ToastManager.getInstance().showToast(msg);
                if (isLoadMore) {
                    // The page that failed is asked for again by the next pull.
                    pageNumber--;
                    // A failed load-more passes no items but still reports more pages.
                    listView.addList(null, true);
                } else {
                    // A failed refresh passes null with hasMore false.
                    listView.freshList(null, false);
                }
            }
        });
    }

    /**
     * Sends a like for the video's vid. The video's own state changes only on success, inside
     * likeCallBack.
     */
    public void likeVideo(final IVideo video, final PresenterListener listener) {
        videoModle.like(UserToken.getDefault().getToken(), video.getVid(), likeCallBack(video, true, listener));
    }

    public void cancelLikeVideo(final IVideo video, final PresenterListener listener) {
        videoModle.cancelLike(UserToken.getDefault().getToken(), video.getVid(), likeCallBack(video, false, listener));
    }

    /**
     * Shared by like and cancel. On success it sets liked and moves likeCount by one, so a count
     * of 7 becomes 8 after a like and 6 after a cancel. On failure it only passes the message to
     * the listener, and the video is left as it was.
     */
    private DataCallBack<BaseResponse> likeCallBack(final IVideo video, final boolean liked, final PresenterListener listener) {
        return new DataCallBack<BaseResponse>() {
            @Override
            public void onGetData(BaseResponse baseResponse) {
                super.onGetData(baseResponse);
                video.setLiked(liked);
                video.setLikeCount(video.getLikeCount() + (liked ? 1 : -1));
                listener.onSuccess();
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
                listener.onFail(msg);
            }
        };
    }

    /**
     * The user's follow state changes only once the server answers with success; see
     * followCallBack.
     */
    public void followUser(IUser user, PresenterListener listener) {
        userModle.follow(UserToken.getDefault().getToken(), user.getUserId(), followCallBack(user, true, listener));
    }

    public void cancelFollowUser(IUser user, PresenterListener listener) {
        userModle.cancelFollow(UserToken.getDefault().getToken(), user.getUserId(), followCallBack(user, false, listener));
    }

    /**
     * On success the user takes the new follow state, and VideoEvent type 1 tells every page showing its
     * videos.
     */
    private DataCallBack<BaseResponse> followCallBack(final IUser user, final boolean follow, final PresenterListener listener) {
        return new DataCallBack<BaseResponse>() {
            @Override
            public void onGetData(BaseResponse baseResponse) {
                super.onGetData(baseResponse);
                user.setMeFollowTa(follow);
                listener.onSuccess();
                // Posted after the caller's listener has run, and only on success; a failure posts
                // nothing.
                EventBus.getDefault().post(new VideoEvent(1, user, null));
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
                listener.onFail(msg);
            }
        };
    }

    /**
     * Nothing is done with the answer: the plain DataCallBack overrides neither success nor
     * failure.
     */
    public void postVideoPlayCount(int vid) {
        videoModle.playCount(vid, new DataCallBack<BaseResponse>());
    }
}
