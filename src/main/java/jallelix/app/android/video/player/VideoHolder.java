/*
 * Binds one IVideo to a feed item view and drives its SimplePlayerView. The player's callbacks
 * write an int state (0 initial, 1 playing, 2 paused or prepared, 3 stopped, 11 load ended), which
 * the tap handler and playVideo read to choose between prepare, resume and pause. setData fills
 * the author, counters and description, sizes the video frame, loads the cover and then, after a
 * post, prepares playback only if the page is visible and the avatar is fully on screen.
 * isPrepareStart carries the caller's intent from prepare or pause through to onFirstFrame, where
 * playback is paused again if that intent was withdrawn. The static playCountListener is shared by
 * every holder and is told about each prepare.
 */
package jallelix.app.android.video.player;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tencent.liteav.demo.play.SuperPlayerModel;

import jallelix.app.android.R;
import jallelix.app.android.common.BaseHolder;
import jallelix.app.android.login.UserToken;
import jallelix.app.android.modle.bean.IUser;
import jallelix.app.android.modle.bean.IVideo;
import jallelix.app.android.video.PlayConstant;
import jallelix.app.android.video.VisiblePage;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import xlj.lib.android.base.utils.GlideUtils;
import xlj.lib.android.base.utils.ScreenUtils;

public class VideoHolder extends BaseHolder<IVideo> implements VideoProxy {

    //记录播放状态，0：初始，1：播放中，2：暂停，3：停止，11：加载结束
    private int state;
    private ImageView coverIV;
    public SimplePlayerView playerView;
    private TextView shareTV;
    private TextView likeTV;
    private ImageView likeIV;
    private TextView commentTV;
    private TextView atUserTV;
    private TextView descripTV;
    private ImageView userFlagIV;
    private ImageView userLogo;
    private ImageView musicLogo;
    private FrameLayout ratioFrameLayout;
    private VideoClickListener videoClickListener;
    private Context context;
    private ImageView playBtn;
    /**
     * True while the latest request wants playback to continue. prepare and resumeVideo set it,
     * the pause, stop and release methods clear it, and onFirstFrame reads it.
     */
    private boolean isPrepareStart;
    private TextView errorTV;
    /**
     * Same object as getData() once setData has run. The click handlers null-check it because a
     * tap can arrive before any data is bound.
     */
    private IVideo video;
    /**
     * Pending single-tap timer from the touch handler. A second tap inside the window disposes it.
     */
    private Disposable disposable;

    private Random random = new Random();
    /**
     * One angle is picked at random for each double-tap heart, so consecutive hearts tilt
     * differently.
     */
    private float[] rotation = new float[]{-35f, -25f, 0f, 25f, 35f};
    private boolean fillScreen;
    private FrameLayout infoFrame;
    /**
     * Static, so one listener serves every holder, and replacing it affects all of them.
     */
    private static PlayCountListener playCountListener;
    /**
     * May be null. Both setData and onFirstFrame treat a null page as visible.
     */
    private VisiblePage visiblePage;

    public VideoHolder(View itemView, Context context, VisiblePage visiblePage) {
        super(itemView);
        userLogo = itemView.findViewById(R.id.user_logo);
        playerView = itemView.findViewById(R.id.player);
        playBtn = itemView.findViewById(R.id.btn_play);
        shareTV = itemView.findViewById(R.id.share);
        coverIV = itemView.findViewById(R.id.video_cover);
        errorTV = itemView.findViewById(R.id.error_toast);
        ratioFrameLayout = itemView.findViewById(R.id.ratio_fm);
        infoFrame = itemView.findViewById(R.id.info_frame);
        this.context = context;
        this.visiblePage = visiblePage;
        //设置播放控件监听
        playerView.setIsLoop(true);
        // Each callback maps a player event to a state code and updates the play button, cover and
        // error views to match.
        playerView.setPlayerStateListener(new SimplePlayerView.PlayerStateListener() {
            @Override
            public void onPrepare() {
                errorTV.setVisibility(View.GONE);
                // A prepared video that has not started counts as paused (2), so a single tap then
                // resumes it instead of preparing it again.
                state = 2;
                Log.i("VideoHolder", "onPrepare:" + getData().getVideoUrl());
            }

            @Override
            public void onStart() {
                state = 1;
                playBtn.setVisibility(View.GONE);
                Log.i("VideoHolder", "onStart:" + getData().getVideoUrl());
                // Reports this holder as the one now playing on its page.
                PlayVideoManager.getInstance().onPlay(VideoHolder.this, visiblePage);
            }

            @Override
            public void onPause() {
                Log.i("VideoHolder", "onPause:" + getData().getVideoUrl());
                playBtn.setVisibility(View.VISIBLE);
                state = 2;
            }

            @Override
            public void onStop() {
                playBtn.setVisibility(View.VISIBLE);
                state = 3;
                coverIV.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFirstFrame() {
                Log.i("VideoHolder", "onFirstFrame:" + getData().getVideoUrl());
                //第一帧画面显示
                //不允许播放、已被暂停或页面不可见时，暂停播放
                if (!PlayConstant.isPlayOk || !isPrepareStart || (visiblePage!=null &&!visiblePage.isVisible())) {
                    // The first frame can arrive after the user paused, after the page was hidden
                    // or while global playback is disallowed. Pausing here keeps that frame on
                    // screen without letting the audio run.
                    pauseVideo();
                }
                // The cover is hidden whether or not playback was paused above, so the first frame
                // always replaces the still image.
                coverIV.setVisibility(View.GONE);
            }

            @Override
            public void onLoading() {
                Log.i("VideoHolder", "onLoading:" + getData().getVideoUrl());
            }

            @Override
            public void onPlayProgress(int progress, int total) {

            }

            @Override
            public void onLoadEnd() {
                // 11 is at least 9, so singleClickListener pauses in this state just as it does
                // while playing.
                state = 11;
                Log.i("VideoHolder", "onLoadEnd:" + getData().getVideoUrl());
            }

            @Override
            public void onFailed(String error) {
                // Only the views change here. state keeps its previous value, so the next tap acts
                // on that value.
                errorTV.setText(error);
                errorTV.setVisibility(View.VISIBLE);
                playBtn.setVisibility(View.GONE);
            }
        });
        /**
         * 设置触屏监听，由于双击的触发机制，会先触发两次单击事件才会触发双击事件，所以收到第一次单击事件之后延迟300毫秒之后
         * 再处理结果，在第二次单击事件到来后取消第一次的单击消息
         */
        playerView.setOnTouchListener(new View.OnTouchListener() {
            // Number of ACTION_UP events in the current tap window. The timer callback and the
            // second tap both reset it.
            private int count = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    ++count;
                    if (count == 1) {
                        // The first release starts a 300 ms timer whose result is delivered on the
                        // main thread. Releases at 0 ms and 200 ms reach count 2 and give a double
                        // tap. Releases at 0 ms and 400 ms give two single taps, because the timer
                        // resets count at 300 ms.
                        disposable = Observable.timer(300, TimeUnit.MILLISECONDS).
                                subscribeOn(Schedulers.single()).
                                observeOn(AndroidSchedulers.mainThread()).
                                subscribe(new Consumer<Long>() {
                                    @Override
                                    public void accept(Long aLong) throws Exception {
                                        count = 0;
                                        singleClickListener();
                                    }
                                });
                    } else if (count == 2) {
                        count = 0;
                        // Disposing the timer stops the first tap from also toggling playback when
                        // the tap turns into a like.
                        disposable.dispose();
                        doubleClickListener(event.getX(), event.getY());
                    }
                }
                // Every touch event is consumed, so taps are handled only through the counting
                // above.
                return true;
            }
        });
        likeTV = itemView.findViewById(R.id.like_count);
        likeIV = itemView.findViewById(R.id.like_iv);
        commentTV = itemView.findViewById(R.id.comment_count);
        atUserTV = itemView.findViewById(R.id.at_user);
        descripTV = itemView.findViewById(R.id.descrip);
        userFlagIV = itemView.findViewById(R.id.user_flag);
        musicLogo = itemView.findViewById(R.id.music_logo);

        likeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == video) {
                    return;
                }
                if (null == videoClickListener) {
                    return;
                }
                // Toggles on the current liked flag and passes this holder along, so the listener
                // can call freshLike once the video has changed.
                if (!video.isLiked()) {
                    videoClickListener.onLike(video, VideoHolder.this);
                } else {
                    videoClickListener.unLike(video, VideoHolder.this);
                }
            }
        });
        shareTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoClickListener != null) {
                    videoClickListener.onShare(video);
                }
            }
        });
        userFlagIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (video == null || video.getAuthor() == null) {
                    return;
                }
                if (videoClickListener == null) {
                    return;
                }
                // Chooses follow or unfollow from the author's current follow flag, mirroring the
                // icon set by freshUserFlag.
                if (!video.getAuthor().meFollowTa()) {
                    videoClickListener.onFollow(video, VideoHolder.this);
                } else {
                    videoClickListener.unFollow(video, VideoHolder.this);
                }
            }
        });
        commentTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (video == null) {
                    return;
                }
                if (videoClickListener == null) {
                    return;
                }
                videoClickListener.onComment(video, VideoHolder.this);
            }
        });
        userLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (video == null) {
                    return;
                }
                if (videoClickListener == null) {
                    return;
                }
                videoClickListener.onUserClick(video.getAuthor());
            }
        });
    }

    public static void setPlayCountListener(PlayCountListener playCountListener) {
        VideoHolder.playCountListener = playCountListener;
    }

    public void setFillScreen(boolean fillScreen) {
        this.fillScreen = fillScreen;
        // The cast assumes infoFrame sits in a FrameLayout. In fill-screen mode the info block is
        // raised by tab_height so it stays clear of the tab bar.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) infoFrame.getLayoutParams();
        if (fillScreen) {
            layoutParams.bottomMargin = (int) context.getResources().getDimension(R.dimen.tab_height);
        } else {
            layoutParams.bottomMargin = 0;
        }
        infoFrame.setLayoutParams(layoutParams);
    }

    /**
     * 单击事件处理
     */
    private void singleClickListener() {
        // state 1 or at least 9 (load ended) pauses, 2 (paused or merely prepared) resumes, and 0
        // or 3 falls through to playVideo, which prepares again.
        if (state == 1 || state >= 9) {
            pauseVideo();
        } else if (state == 2) {
            resumeVideo();
        } else {
            playVideo();
        }
    }

    /**
     * 双击事件处理
     */
    private void doubleClickListener(float dx, float dy) {
        // A double tap only ever likes. An already liked video is not unliked, but the heart
        // animation still plays.
        if (null != videoClickListener && null != video) {
            if (!video.isLiked()) {
                videoClickListener.onLike(video, VideoHolder.this);
            }
        }
        // The 220 px heart is placed with its left edge 120 px left of the touch and its top edge
        // 220 px above it. A tap at (500, 800) gives margins (380, 580).
        float centerX = dx - 120;
        float centerY = dy - 220;
        final ImageView likeIV = new ImageView(context);
        likeIV.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = (int) (centerX);
        params.topMargin = (int) (centerY);
        params.width = 220;
        params.height = 220;
        likeIV.setLayoutParams(params);
        likeIV.setImageResource(R.drawable.icon_like_big_selected);
        /**------图标动画-------*/
        ObjectAnimator scaleXAnimatorA = ObjectAnimator.ofFloat(likeIV, "scaleX", 2f, 0.9f);
        scaleXAnimatorA.setDuration(100);
        scaleXAnimatorA.setStartDelay(0);
        scaleXAnimatorA.setInterpolator(new LinearInterpolator());

        ObjectAnimator scaleYAnimatorA = ObjectAnimator.ofFloat(likeIV, "scaleY", 2f, 0.9f);
        scaleYAnimatorA.setDuration(100);
        scaleYAnimatorA.setStartDelay(0);
        scaleYAnimatorA.setInterpolator(new LinearInterpolator());

        // With a zero duration this animator sets the random tilt at once, between the fade-in
        // steps.
        ObjectAnimator rotationAnimatorA = ObjectAnimator.ofFloat(likeIV, "rotation", rotation[random.nextInt(rotation.length)]);
        rotationAnimatorA.setDuration(0);
        rotationAnimatorA.setStartDelay(0);
        rotationAnimatorA.setInterpolator(new TimeInterpolator() {
            @Override
            public float getInterpolation(float input) {
                return input;
            }
        });

        ObjectAnimator alphaAnimatorA = ObjectAnimator.ofFloat(likeIV, "alpha", 0f, 1f);
        alphaAnimatorA.setDuration(100);
        alphaAnimatorA.setStartDelay(0);

        scaleYAnimatorA.setInterpolator(new LinearInterpolator());

        ObjectAnimator scaleXAnimatorB = ObjectAnimator.ofFloat(likeIV, "scaleX", 0.9f, 1f);
        scaleXAnimatorB.setDuration(50);
        scaleXAnimatorB.setStartDelay(50);
        scaleXAnimatorB.setInterpolator(new LinearInterpolator());

        ObjectAnimator scaleYAnimatorB = ObjectAnimator.ofFloat(likeIV, "scaleY", 0.9f, 1f);
        scaleYAnimatorB.setDuration(50);
        scaleYAnimatorB.setStartDelay(50);
        scaleYAnimatorB.setInterpolator(new LinearInterpolator());

        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(likeIV, "translationY", 0f, -60f);
        translationAnimator.setDuration(100);
        translationAnimator.setStartDelay(100);
        translationAnimator.setInterpolator(new LinearInterpolator());

        ObjectAnimator alphaAnimatorB = ObjectAnimator.ofFloat(likeIV, "alpha", 1f, 0f);
        alphaAnimatorB.setDuration(100);
        alphaAnimatorB.setStartDelay(0);
        alphaAnimatorB.setInterpolator(new LinearInterpolator());

        ObjectAnimator scaleXAnimatorC = ObjectAnimator.ofFloat(likeIV, "scaleX", 1f, 3f);
        scaleXAnimatorC.setDuration(100);
        scaleXAnimatorC.setStartDelay(100);
        scaleXAnimatorC.setInterpolator(new LinearInterpolator());

        ObjectAnimator scaleYAnimatorC = ObjectAnimator.ofFloat(likeIV, "scaleY", 1f, 3f);
        scaleYAnimatorC.setDuration(100);
        scaleYAnimatorC.setStartDelay(200);
        scaleYAnimatorC.setInterpolator(new LinearInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        // Each animator starts only after the previous one ends, and its start delay adds to the
        // gap. The durations and delays sum to 1300 ms: 100+100+0+100+100+100+200+100+200+300.
        animatorSet.playSequentially(scaleXAnimatorA, scaleYAnimatorA, rotationAnimatorA, alphaAnimatorA,
                scaleXAnimatorB, scaleYAnimatorB, translationAnimator, alphaAnimatorB, scaleXAnimatorC, scaleYAnimatorC);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Removing the heart at the end keeps repeated double taps from piling up image
                // views inside the player.
                playerView.removeView(likeIV);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // The heart is added to the player view itself, so its margins are measured from the
        // player's top-left corner.
        playerView.addView(likeIV);
        animatorSet.start();
    }

    public void setVideoClickListener(VideoClickListener videoClickListener) {
        this.videoClickListener = videoClickListener;
    }

    @Override
    public void setData(final IVideo iVideo) {
        // The base class gets the data first, because the player callbacks read it through
        // getData() for logging.
        super.setData(iVideo);
        video = iVideo;
        if (iVideo.getAuthor() != null) {
            freshUserFlag();
            atUserTV.setText("@" + iVideo.getAuthor().getUserName());
            GlideUtils.loadCircleImage(context, iVideo.getAuthor().getUserLogo(), userLogo, R.drawable.icon_head);
        } else {
            // Without an author, the default head placeholder is shown, with no name and no badge.
            Glide.with(context).load("").placeholder(R.drawable.icon_head).into(userLogo);
            atUserTV.setText("");
            // With no author, freshUserFlag hides the follow badge.
            freshUserFlag();
        }
        coverIV.setVisibility(View.VISIBLE);
        freshForwards();
        freshComment();
        errorTV.setVisibility(View.GONE);
        descripTV.setText(iVideo.getDescrip());
        freshLike();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ratioFrameLayout.getLayoutParams();
        // Below a height ratio of 1.5 the frame is screen width times the ratio, for example 1080
        // × 0.5625 = 607 px, with the cover fitted. Taller videos fill the parent and the cover is
        // cropped.
        if (video.getHeightRatio() < 1.5) {
            layoutParams.height = (int) (ScreenUtils.getScreenWidth(context) * video.getHeightRatio());
            coverIV.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            coverIV.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        ratioFrameLayout.setLayoutParams(layoutParams);
        // Posting defers the work until after the layout change above is applied, so isCover
        // measures the avatar at its new position.
        playerView.post(new Runnable() {
            @Override
            public void run() {
                Glide.with(context).load(iVideo.getVideoImage()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(coverIV);
                // Playback starts automatically only when the page is visible (or there is none)
                // and the avatar is fully on screen. Otherwise only the cover is shown.
                if ((visiblePage == null || visiblePage.isVisible()) && !isCover()) {
                    prepare(true);
                }
            }
        });
    }

    /**
     * The avatar acts as a probe for whether this item is on screen. The result is true when the
     * avatar is missing, not visible at all, or clipped in width or height.
     */
    public boolean isCover() {
        if (userLogo == null) {
            return true;
        }

        Rect rect = new Rect();
        boolean localVisible = userLogo.getGlobalVisibleRect(rect);
        if (!localVisible) {
            return true;
        } else if ((rect.width() < userLogo.getMeasuredWidth() || rect.height() < userLogo.getMeasuredHeight())) {
            return true;
        }

        // This point is reached only when localVisible is true, so the result here is false.
        return !localVisible;
    }

    public void freshForwards() {
        // This refresh method and the ones after it read video directly, so they must run after
        // setData.
        shareTV.setText("" + video.getForwardCounts());
    }

    public void freshComment() {
        commentTV.setText(video.getCommentCount() + "");
    }

    public void freshLike() {
        likeIV.setSelected(video.isLiked());
        likeTV.setText(video.getLikeCount() + "");
    }

    public void freshUserFlag() {
        // The badge is hidden when there is no author or when the author is the logged-in user.
        // Otherwise it shows the followed icon or the add icon.
        if (video.getAuthor() == null ||
                UserToken.getDefault().isCurrentUser(video.getAuthor().getUserId())) {
            userFlagIV.setVisibility(View.GONE);
        } else {
            if (video.getAuthor().meFollowTa()) {
                userFlagIV.setImageResource(R.drawable.icon_follow);
            } else {
                userFlagIV.setImageResource(R.drawable.icon_add);
            }
            userFlagIV.setVisibility(View.VISIBLE);
        }
    }

    private void prepare(boolean isPrepareStart) {
        Log.i("VideoHolder", "playVideo " + isPrepareStart);
        // This value is kept for onFirstFrame, which pauses playback there if it is false.
        this.isPrepareStart = isPrepareStart;
        SuperPlayerModel model = new SuperPlayerModel();
        model.videoURL = video.getVideoUrl();
        playerView.prepareWithMode(model, true);
        // The play count is reported on every prepare, including a re-prepare after a stop or
        // after load end.
        if (playCountListener != null && video != null) {
            playCountListener.onPlay(video.getVid());
        }
    }

    @Override
    public void playVideo() {
        // state 1 does nothing and state 2 resumes. States 0, 3 and 11 prepare the URL again from
        // the start.
        if (state <= 2 && state != 0) {
            if (state == 1) {
                return;
            } else {
                resumeVideo();
            }
        } else {
            prepare(true);
        }
    }

    @Override
    public void resumeVideo() {
        freshComment();
        Log.i("VideoHolder", "resumeVideo");
        // Resumes only a paused or prepared video whose avatar is fully visible. In any other
        // state only the comment count is refreshed.
        if (state == 2 && !isCover()) {
            // a video still loading then plays on at its first frame
            isPrepareStart = true;
            playerView.onResume();
        }
    }

    /**
     * 暂停播放
     */
    @Override
    public void pauseVideo() {
        // Clearing the flag first means a first frame that arrives after this call also leaves the
        // video paused.
        isPrepareStart = false;
        Log.i("VideoHolder", "pauseVideo");
        playerView.onPause();
    }

    @Override
    public void stopVideo() {
        isPrepareStart = false;
        // This dereferences video for the log, so it needs bound data. release performs the same
        // stop without that dependency.
        Log.i("VideoHolder", "stopVideo:" + video.getVideoUrl());
        playerView.stopPlay();
    }

    /**
     * 释放视频
     */
    @Override
    public void release() {
        isPrepareStart = false;
        Log.i("VideoHolder", "releaseVideo");
        playerView.stopPlay();
    }

    @Override
    public void getLocalVisibleRect(Rect rect) {
        // The visible-area and height queries report on the player view, not on the whole item.
        playerView.getLocalVisibleRect(rect);
    }

    @Override
    public int getHeight() {
        return playerView.getHeight();
    }

    @Override
    public boolean equals(Object obj) {
        // Holders are equal when their bound videos are equal. A holder with no video is equal to
        // nothing, not even itself.
        if (obj == null) {
            return false;
        } else if (!(obj instanceof VideoHolder)) {
            return false;
        } else if (video == null) {
            return false;
        }
        VideoHolder other = (VideoHolder) obj;
        return video.equals(other.video);
    }

    public IVideo getVideo() {
        return video;
    }

    /**
     * Actions from the buttons and taps. The callbacks that receive the holder let the listener
     * refresh its counters or badge afterwards.
     */
    public interface VideoClickListener {
        void onUserClick(IUser user);

        void onLike(IVideo video, VideoHolder videoHolder);

        void unLike(IVideo video, VideoHolder videoHolder);

        void onShare(IVideo video);

        void onFollow(IVideo video, VideoHolder videoHolder);

        void unFollow(IVideo video, VideoHolder videoHolder);

        void onComment(IVideo video, VideoHolder videoHolder);
    }

}
