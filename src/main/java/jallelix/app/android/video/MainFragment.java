/*
 * Runs the home video feed: a RecyclerView of video items fed by VideoPresenter, with
 * pull-to-refresh, load-more, and scan and search buttons. The presenter returns pages through
 * freshList and addList. Holder taps come back through the VideoClickListener methods, which call
 * the presenter and then refresh the tapped holder on success or toast the failure message.
 * EventBus VideoEvents carry follow state and forward counts into the loaded list, and onShow,
 * onHide and onDestroy hand this fragment to the shared PlayVideoManager.
 */
package jallelix.app.android.video;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

import jallelix.app.android.R;
import jallelix.app.android.comment.CommentFragment;
import jallelix.app.android.common.BaseAdapter;
import jallelix.app.android.common.IListView;
import jallelix.app.android.common.PresenterListener;
import jallelix.app.android.login.UserToken;
import jallelix.app.android.modle.bean.IUser;
import jallelix.app.android.modle.bean.IVideo;
import jallelix.app.android.search.SearchActivity;
import jallelix.app.android.user.UserDetailActivity;
import jallelix.app.android.user.dynamic.DynamicHolder;
import jallelix.app.android.user.qrcode.QRScanActivity;
import jallelix.app.android.video.player.PagerPlayerManager;
import jallelix.app.android.video.player.PlayCountListener;
import jallelix.app.android.video.player.PlayVideoManager;
import jallelix.app.android.video.player.VideoHolder;
import jallelix.app.android.video.player.VideoPresenter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import xlj.lib.android.base.component.BaseFragment;
import xlj.lib.android.base.toastcompat.ToastManager;
import xlj.lib.android.base.utils.ScreenUtils;

public class MainFragment extends BaseFragment implements IListView<IVideo>, VideoHolder.VideoClickListener, VisiblePage {

    private RecyclerView recyclerView;
    /**
     * True when the screen is no taller than 16:9; it decides both whether holders fill the screen
     * and whether the root keeps a bottom margin.
     */
    private boolean showFull;
    private BaseAdapter<IVideo> videoPagerAdapter;
    private PagerPlayerManager pagerPlayerManager;
    private VideoPresenter videoPresenter;
    private MaterialRefreshLayout swipeRefreshLayout;


    @Override
    public void initView() {

        // Cross-multiplied so no division is needed: height*9 <= width*16 means height/width <=
        // 16/9. A 1080x1920 screen gives 17280 <= 17280, so true; a 1080x2340 screen gives 21060 >
        // 17280, so false.
        showFull = ScreenUtils.getScreenHeight(getContext()) * 9 <= ScreenUtils.getScreenWidth(getContext()) * 16;

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        swipeRefreshLayout = (MaterialRefreshLayout) findViewById(R.id.swipe_fresh);
        // Only onCreateViewHolder is supplied here; each holder gets this fragment as its click
        // listener and the screen-fill choice made above.
        videoPagerAdapter = new BaseAdapter<IVideo>() {
            @Override
            @NonNull
            public VideoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                VideoHolder videoHolder = new VideoHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_shortvideo, parent, false),
                        getContext(), MainFragment.this);
                videoHolder.setVideoClickListener(MainFragment.this);
                videoHolder.setFillScreen(showFull);
                return videoHolder;
            }
        };

        pagerPlayerManager = new PagerPlayerManager(recyclerView, getContext());

        findViewById(R.id.btn_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QRScanActivity.toActivity(getContext());
            }
        });

        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SearchActivity.class);
                startActivity(intent);
            }
        });


        // The cast assumes the root view sits in a FrameLayout. With showFull the root gets no
        // bottom margin, otherwise it is lifted by tab_height.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mLayoutView.getLayoutParams();
        if (showFull) {
            layoutParams.bottomMargin = 0;
        } else {
            layoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.tab_height);
        }

        mLayoutView.setLayoutParams(layoutParams);
        recyclerView.setAdapter(videoPagerAdapter);


        // Set through a static method, so the listener belongs to VideoHolder as a class;
        // DynamicHolder gets an identical one, so plays from both holder types are counted through
        // this fragment's presenter. The null check drops any play reported before the presenter
        // is created below.
        VideoHolder.setPlayCountListener(new PlayCountListener() {
            @Override
            public void onPlay(int vid) {
                if (videoPresenter != null) {
                    videoPresenter.postVideoPlayCount(vid);
                }
            }
        });

        DynamicHolder.setPlayCountListener(new PlayCountListener() {
            @Override
            public void onPlay(int vid) {
                if (videoPresenter != null) {
                    videoPresenter.postVideoPlayCount(vid);
                }
            }
        });

        videoPresenter = new VideoPresenter(this);
        // Pull-down reloads from the start and pull-up asks for the next page; the results arrive
        // in freshList and addList, which also stop the matching spinner.
        swipeRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                videoPresenter.freshData();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                videoPresenter.loadMore();
            }
        });
        // The presenter was just assigned, so this first load always runs at the end of initView.
        if (videoPresenter != null) {
            videoPresenter.freshData();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with unregistering in onDetach, so the bus stops delivering events once the
        // fragment is detached.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Type 1 carries a user whose follow state changed, and every loaded video by that author is
     * updated, so the loop does not stop at the first match. Type 2 carries a video whose forward
     * count changed and stops at the first matching vid. Other types are ignored, and an empty
     * list returns at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VideoEvent event) {
        if (event.type == 1) {
            if (videoPagerAdapter.getItemCount() <= 0) {
                return;
            }
            List<IVideo> videos = videoPagerAdapter.getData();
            for (int idx = 0; idx < videos.size(); idx++) {
                IVideo video = videos.get(idx);
                if (video.getAuthor().getUserId() == event.user.getUserId()) {
                    video.getAuthor().setMeFollowTa(event.user.meFollowTa());
                    // Items not currently laid out give a null holder, so only their model is
                    // updated and just the on-screen holders are redrawn.
                    VideoHolder holder = (VideoHolder) recyclerView.findViewHolderForAdapterPosition(idx);
                    if (holder == null) {
                        continue;
                    }
                    holder.freshUserFlag();
                }
            }
        } else if (event.type == 2) {
            if (videoPagerAdapter.getItemCount() <= 0) {
                return;
            }
            List<IVideo> videos = videoPagerAdapter.getData();
            for (int idx = 0; idx < videos.size(); idx++) {
                IVideo video = videos.get(idx);
                if (video.getVid() == event.video.getVid()) {
                    video.setForwardCounts(event.video.getForwardCounts());
                    VideoHolder holder = (VideoHolder) recyclerView.findViewHolderForAdapterPosition(idx);
                    if (holder != null) {
                        holder.freshForwards();
                    }
                    return;
                }
            }
        }
    }

    @Override
    public void onHide() {
        super.onHide();

        // Keep-screen-on is held only while this page is shown: onShow adds the flag, onHide
        // clears it, and both pass this fragment to PlayVideoManager.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        PlayVideoManager.getInstance().onHide(this);
    }

    @Override
    public void onShow() {
        super.onShow();
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        PlayVideoManager.getInstance().onShow(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The last lifecycle hand-off to PlayVideoManager, after onShow and onHide.
        PlayVideoManager.getInstance().destroy(this);
    }

    @Override
    public void freshList(List<IVideo> videos, boolean isLoadMore) {
        // Replaces the whole list, ends the pull-down spinner, and lets isLoadMore enable or
        // disable further paging.
        videoPagerAdapter.setData(videos);
        videoPagerAdapter.notifyDataSetChanged();
        swipeRefreshLayout.finishRefresh();
        swipeRefreshLayout.setLoadMore(isLoadMore);
    }

    @Override
    public void addList(List<IVideo> videos, boolean isLoadMore) {
        // Appends a page, ends the load-more spinner, and lets isLoadMore decide whether another
        // page may be requested.
        videoPagerAdapter.addData(videos);
        videoPagerAdapter.notifyDataSetChanged();
        swipeRefreshLayout.finishRefreshLoadMore();
        swipeRefreshLayout.setLoadMore(isLoadMore);
    }

    @Override
    public void onUserClick(IUser user) {
        UserDetailActivity.toDetail(getContext(), user.getUserId());
    }

    @Override
    public void onShare(IVideo video) {
        new ShareUI(getContext(), video).show();
    }

    @Override
    public void onLike(final IVideo video, final VideoHolder videoHolder) {
        // Each tap action returns without effect when the user is not logged in; otherwise the
        // presenter makes the request and the callback refreshes only the tapped holder, or toasts
        // the error message.
        if (!UserToken.getDefault().isLogged(getContext())) {
            return;
        }
        if (videoPresenter != null) {
            videoPresenter.likeVideo(video, new PresenterListener() {
                @Override
                public void onSuccess() {
                    videoHolder.freshLike();
                }

                @Override
                public void onFail(String msg) {
                    ToastManager.getInstance().showToast(msg);
                }
            });
        }
    }

    @Override
    public void unLike(final IVideo video, final VideoHolder videoHolder) {
        if (!UserToken.getDefault().isLogged(getContext())) {
            return;
        }
        if (videoPresenter != null) {
            videoPresenter.cancelLikeVideo(video, new PresenterListener() {
                @Override
                public void onSuccess() {
                    videoHolder.freshLike();
                }

                @Override
                public void onFail(String msg) {
                    ToastManager.getInstance().showToast(msg);
                }
            });
        }
    }

    @Override
    public void onFollow(IVideo video, final VideoHolder videoHolder) {
        if (!UserToken.getDefault().isLogged(getContext())) {
            return;
        }

        if (videoPresenter != null) {
            // Acts on the video's author rather than the video; on success only this holder's
            // freshUserFlag is called, and other holders showing the same author are not touched
            // here.
            videoPresenter.followUser(video.getAuthor(), new PresenterListener() {
                @Override
                public void onSuccess() {
                    videoHolder.freshUserFlag();
                }

                @Override
                public void onFail(String msg) {
                    ToastManager.getInstance().showToast(msg);
                }
            });
        }
    }

    @Override
    public void unFollow(IVideo video, final VideoHolder videoHolder) {
        if (!UserToken.getDefault().isLogged(getContext())) {
            return;
        }
        if (videoPresenter != null) {
            videoPresenter.cancelFollowUser(video.getAuthor(), new PresenterListener() {
                @Override
                public void onSuccess() {
                    videoHolder.freshUserFlag();
                }

                @Override
                public void onFail(String msg) {
                    ToastManager.getInstance().showToast(msg);
                }
            });
        }
    }

    @Override
    public void onComment(IVideo video, final VideoHolder videoHolder) {
        if (!UserToken.getDefault().isLogged(getContext())) {
            return;
        }
        // A new CommentFragment is built on each tap and shown with an empty tag; its callback
        // refreshes the comment count on the tapped holder.
        CommentFragment commentFragment = new CommentFragment();
        commentFragment.setVideo(video);
        commentFragment.setOnCommentListener(new CommentFragment.OnCommentListener() {
            @Override
            public void onCommentCount() {
                if (videoHolder != null) {
                    videoHolder.freshComment();
                }
            }
        });
        commentFragment.show(getFragmentManager(), "");
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_main;
    }
}
