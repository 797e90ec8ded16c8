/*
 * Wraps a TXCloudVideoView around one TXVodPlayer, created on the first prepareWithMode call with
 * the loop and fit settings current at that moment. prepareWithMode stops any current source, then
 * plays a URL directly or resolves a file id through SuperVodInfoLoader and plays the URL that
 * comes back. The player reports to this view through onPlayEvent, which turns event codes into
 * PlayerStateListener calls. For multi-bitrate streams, onPlayEvent also picks a default bitrate
 * once per source. onPause, onResume and stopPlay touch the player only when it exists, and a
 * negative event stops it and reports onFailed.
 */
package jallelix.app.android.video.player;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.tencent.liteav.basic.log.TXCLog;
import com.tencent.liteav.demo.play.SuperPlayerGlobalConfig;
import com.tencent.liteav.demo.play.SuperPlayerModel;
import com.tencent.liteav.demo.play.bean.TCPlayInfoStream;
import com.tencent.liteav.demo.play.net.SuperVodInfoLoader;
import com.tencent.liteav.demo.play.net.TCHttpURLClient;
import com.tencent.liteav.demo.play.utils.PlayInfoResponseParser;
import com.tencent.liteav.demo.play.utils.SuperPlayerUtil;
import com.tencent.liteav.demo.play.view.TCVideoQulity;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXBitrateItem;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

/**
 * Video view that owns one lazily created TXVodPlayer and turns its play events into
 * PlayerStateListener calls.
 */
public class SimplePlayerView extends TXCloudVideoView implements ITXVodPlayListener {

    /**
     * Log tag for every TXCLog call in this view.
     */
    private final static String TAG = "SimplePlayerView";

    private Context mContext;

    private PlayerStateListener       mPlayerStateListener;
    /**
     * playWithURL only ever sets this to true. The file-id branches assign it explicitly after
     * their playWithURL call, and onPlayEvent reads it on event 2013.
     */
    private boolean                   mIsMultiBitrateStream;
    /**
     * True once a default bitrate has been applied to the current source; playWithURL clears it
     * for each new source.
     */
    private boolean                   mDefaultSet;

    /**
     * Fixed at 1; getPlayMode returns it and nothing here changes it.
     */
    private int                       mPlayMode          = 1;
    private SuperPlayerModel          mCurrentSuperPlayerModel;
    private TXVodPlayConfig           mVodPlayConfig;
    private boolean                   mLockScreen        = false;
    private int                       mCurrentPlayState  = 1;

    /**
     * Null until the first prepareWithMode, and onPause, onResume and stopPlay skip their player
     * calls while it is null.
     */
    private TXVodPlayer mVodPlayer;
    /**
     * True after a master-playlist or transcode source from a file id starts. Direct URLs and the
     * original-video fallback leave it false.
     */
    private boolean mIsPlayWithFileid;
    private boolean mIsLoop;
    /**
     * Defaults to true, so unless setFullScreen(false) comes first, the first player gets render
     * mode 0.
     */
    private boolean fullScreen = true;

    /**
     * Read only when the player is first created, so a later change does not affect an existing
     * player. setFullScreen behaves the same way.
     */
    public void setIsLoop(boolean isLoop){
        mIsLoop = isLoop;
    }



    private void initVodPlayer(Context context) {
        // One player per view. Later calls keep the loop and render settings chosen on the first
        // call.
        if (mVodPlayer != null){
            return;
        }

        mVodPlayer = new TXVodPlayer(context);
        mVodPlayer.setLoop(mIsLoop);
        SuperPlayerGlobalConfig prefs = SuperPlayerGlobalConfig.getInstance();

        // 0: 铺满屏幕, 1: 按分辨率适配
        if(fullScreen){
            // renderMode is written into the shared SuperPlayerGlobalConfig instance, not a
            // per-view value.
            prefs.renderMode = 0;

        }else {
            prefs.renderMode = 1;
        }
        // Like renderMode, this overwrites the shared config's value, which then feeds the
        // per-player config below.
        prefs.maxCacheItem = 20;
        mVodPlayConfig = new TXVodPlayConfig();
        // Videos are cached under external storage, capped at 20 items.
        mVodPlayConfig.setCacheFolderPath(Environment.getExternalStorageDirectory().getPath() + "/redgrass");
        mVodPlayConfig.setMaxCacheItems(prefs.maxCacheItem);
        mVodPlayer.setConfig(mVodPlayConfig);
        mVodPlayer.setRenderMode(prefs.renderMode);
        mVodPlayer.setVodListener(this);
        // Hardware decoding follows the shared config's flag, which this class reads but never
        // sets.
        mVodPlayer.enableHardwareDecode(prefs.enableHWAcceleration);
    }


    public SimplePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SimplePlayerView(Context context) {
        super(context);
        initView(context);
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    private void initView(Context context) {
        mContext = context;
    }

    /**
     * A non-empty videoURL is played directly; otherwise the source is resolved by file id.
     */
    public void prepareWithMode(SuperPlayerModel playerModel,boolean autoPlay) {
        // Creates the player on the first call only; later calls reuse it with its original loop
        // and render settings.
        initVodPlayer(getContext());
        // stopPlay() clears the vod listener, so playWithURL sets it again before starting.
        stopPlay();
        // Rebinds the player to this view on every prepare.
        mVodPlayer.setPlayerView(this);
        // TextUtils.isEmpty treats null and "" alike, so a model with no URL takes the file-id
        // path.
        if (!TextUtils.isEmpty(playerModel.videoURL)) {
            playWithURL(playerModel,autoPlay);
        } else {
            playWithFileId(playerModel,autoPlay);
        }
    }

    private void playWithURL(SuperPlayerModel playerModel, boolean autoPlay) {
        mCurrentSuperPlayerModel = playerModel;
        TXCLog.i(TAG, "playWithURL videoURL:" + playerModel.videoURL);
        // parseVodURL returns the model's URL unchanged.
        String videoURL = parseVodURL(playerModel);
        // An .m3u8 URL marks the stream as multi-bitrate, so bitrates are read when preparation
        // completes with event 2013.
        if (videoURL.endsWith(".m3u8")) {
            mIsMultiBitrateStream = true;
        }
        // prepareWithMode creates the player before either path reaches here, so this check passes
        // on both paths.
        if (mVodPlayer != null) {
            // Cleared so that a default bitrate is chosen once for this source.
            mDefaultSet = false;
            mVodPlayer.setAutoPlay(autoPlay);
            mVodPlayer.setVodListener(this);
            int result = mVodPlayer.startPlay(videoURL); // result返回值：0 success;  -1 empty url; -2 invalid url; -3 invalid playType;
            // The start result is only logged, and only on success; a nonzero result produces no
            // listener call here.
            if (result == 0) {
                TXCLog.e(TAG, "playWithURL mCurrentPlayState:" + mCurrentPlayState);
            }
        }
        // Direct URLs are marked as not file-id; the file-id callback overwrites this after the
        // call returns.
        mIsPlayWithFileid = false;
    }

    public void setPlayerStateListener(PlayerStateListener playerStateListener) {
        mPlayerStateListener = playerStateListener;
    }

    private String parseVodURL(SuperPlayerModel model) {
        return model.videoURL;
    }

    /**
     * Resolves the file id asynchronously and starts playback in onSuccess with the first source
     * present: master playlist, then default transcode stream, then the original video.
     */
    private void playWithFileId(SuperPlayerModel model,boolean autoPlay) {
        // A new loader is made for each call, and its callback starts playback through playWithURL
        // with a fresh model.
        final SuperVodInfoLoader loader = new SuperVodInfoLoader();
        loader.setOnVodInfoLoadListener(new SuperVodInfoLoader.OnVodInfoLoadListener() {
            @Override
            public void onSuccess(final PlayInfoResponseParser onResponse) {
                // Only imageInfo, keyFrameDescInfos and videoURL are filled in, so no other field
                // of the caller's model reaches mCurrentSuperPlayerModel.
                SuperPlayerModel model = new SuperPlayerModel();

                TCPlayInfoStream playInfoStream = onResponse.getMasterPlayList();

                model.imageInfo = onResponse.getImageSpriteInfo();
                model.keyFrameDescInfos = onResponse.getKeyFrameDescInfos();

                // getMasterPlayList() 此列表内是多码率子流
                if (playInfoStream != null) {
                    model.videoURL = playInfoStream.getUrl();
                    // The flags are set after playWithURL returns, so they replace the values it
                    // set, including its mIsPlayWithFileid = false.
                    playWithURL(model,autoPlay);
                    // 记录支持的多码率类型
                    mIsMultiBitrateStream = true;
                    mIsPlayWithFileid = true;
                }else {
                    // 没有多码率子流时使用转码子流, 转码子流为空时使用原始视频
                    LinkedHashMap<String, TCPlayInfoStream> streams = onResponse.getTranscodePlayList();

                    // Needs a non-empty map that holds an entry under the default classification.
                    // If that key is absent, even a non-empty map falls through to the original
                    // source.
                    if(streams != null && streams.size() != 0
                            && streams.get(onResponse.getDefaultVideoClassification()) != null){

                        // Picks the transcode stream stored under the server's default
                        // classification; without one the original video is played.
                        model.videoURL = streams.get(onResponse.getDefaultVideoClassification()).getUrl();
                        playWithURL(model,autoPlay);
                        // 记录支持的多码率类型
                        mIsMultiBitrateStream = false;
                        mIsPlayWithFileid = true;
                    }else {
                    TCPlayInfoStream sourceStream = onResponse.getSource();
                    // With no source either, nothing plays and the listener hears nothing.
                    // mIsPlayWithFileid stays false from playWithURL, and mIsMultiBitrateStream
                    // becomes false only when a default classification is present.
                    if (sourceStream != null) {
                        model.videoURL = sourceStream.getUrl();
                        playWithURL(model,autoPlay);
                        String defaultQuality = onResponse.getDefaultVideoClassification();
                        if (defaultQuality != null) {
                            TCVideoQulity videoQuality = SuperPlayerUtil.convertToVideoQuality(sourceStream, defaultQuality);
                            ArrayList<TCVideoQulity> source_videoQualityList = new ArrayList<TCVideoQulity>();
                            source_videoQualityList.add(videoQuality);
                            // 记录支持的多码率类型
                            mIsMultiBitrateStream = false;
                        }
                            }
                }
            }
            }

            @Override
            public void onFail(int errCode) {
                // The loader's error code is embedded in the failure message.
                if (mPlayerStateListener != null){
                    mPlayerStateListener.onFailed("播放失败(" + errCode + ")");
                }
            }
        });
        loader.getVodByFileId(model);
    }

    /**
     * Positive codes go through one if-else chain, so each event triggers at most one listener
     * call; the negative check below runs on its own.
     */
    @Override
    public void onPlayEvent(TXVodPlayer player, int event, Bundle bundle) {
        // 2005: 播放进度
        if (event != 2005) {
            // Progress events are left out of the log because they arrive continuously during
            // playback.
            TXCLog.d(TAG, "TXVodPlayer onPlayEvent event: " + event + ", " + bundle.getString("EVT_MSG"));
        }
        // 2004: 开始播放
        if (event == 2004) {
            if (mPlayerStateListener != null){
                mPlayerStateListener.onStart();
            }
        // 2013: 准备完成
        } else if (event == 2013) {
            if (mPlayerStateListener != null){
                mPlayerStateListener.onPrepare();
            }
            //如果是多码率m3u8，则获取支持的码率
            if (mIsMultiBitrateStream) {
                ArrayList<TXBitrateItem> bitrates = mVodPlayer.getSupportedBitrates();
                if (bitrates == null || bitrates.size() == 0) {
                    // Returns with no default set, so mDefaultSet stays false and a later 2013 for
                    // the same source tries again.
                    return;
                }

                // Sorted by TXBitrateItem's own ordering; the last item after sorting becomes the
                // default, applied once per source through mDefaultSet.
                Collections.sort(bitrates);

                ArrayList<TCVideoQulity> mTCSuperVodVideoQualityList = new ArrayList<>();

                for (int i = 0; i < bitrates.size(); i++) {
                    TXBitrateItem bitrateItem = bitrates.get(i);
                    mTCSuperVodVideoQualityList.add(SuperPlayerUtil.convertToVideoQuality(bitrateItem, i));
                }
                if (!mDefaultSet) {
                    // With three sorted items A, B and C, C's own stream index is applied, not its
                    // position 2 in the sorted list.
                    TXBitrateItem item = bitrates.get(bitrates.size() - 1);
                    mVodPlayer.setBitrateIndex(item.index);

                    mDefaultSet = true;
                }
            }
        // 2006: 播放结束
        } else if (event == 2006) {
            // The end of playback is reported as onPause; onStop comes only from stopPlay.
            if (mPlayerStateListener != null){
                mPlayerStateListener.onPause();
            }
        } else if (event == 2005) {
            // Both values are milliseconds; a missing key reads as 0, the Bundle.getInt default.
            int progress = bundle.getInt("EVT_PLAY_PROGRESS_MS");
            int duration = bundle.getInt("EVT_PLAY_DURATION_MS");

            if (mPlayerStateListener != null){
                mPlayerStateListener.onPlayProgress(progress, duration);
            }
        // 2003: 首帧
        } else if(event == 2003){
            if (mPlayerStateListener != null){
                mPlayerStateListener.onFirstFrame();
            }
        // 2007: 加载中
        }else if(event == 2007){
            if (mPlayerStateListener != null){
                mPlayerStateListener.onLoading();
            }
            //加载完成回调
        }else if(event == 2014){
            if (mPlayerStateListener != null){
                mPlayerStateListener.onLoadEnd();
            }
        }

        // Checked apart from the chain above: any negative event stops playback and passes the
        // event message to onFailed.
        if (event < 0) {
            // The player is stopped directly rather than through stopPlay, so the vod listener
            // stays attached and onStop is not sent; only onFailed reports the stop.
            mVodPlayer.stopPlay(true);
            if (mPlayerStateListener != null){
                mPlayerStateListener.onFailed(bundle.getString("EVT_MSG"));
            }
        }
    }

    /**
     * Always 1, because mPlayMode is never reassigned.
     */
    public int getPlayMode() {
        return mPlayMode;
    }

    /**
     * Network status reports are ignored.
     */
    @Override
    public void onNetStatus(TXVodPlayer player, Bundle status) {
    }

    /**
     * Pauses the player and reports onPause. Before the player exists it only logs.
     */
    @Override
    public void onPause() {
        if (mVodPlayer != null) {
            mVodPlayer.pause();
            if (mPlayerStateListener != null){
                mPlayerStateListener.onPause();
            }
        }
        TXCLog.e(TAG, "pause mCurrentPlayState");
    }

    @Override
    public void onResume() {
        // Resuming is reported to the listener as onStart.
        if (mVodPlayer != null) {
            mVodPlayer.resume();
            if (mPlayerStateListener != null){
                mPlayerStateListener.onStart();
            }
        }
    }

    public int getPlayState() {
        return mCurrentPlayState;
    }

    /**
     * Same as stopPlay: clears the vod listener, stops the source and sends onStop.
     */
    public void resetPlayer() {
        stopPlay();
    }

    /**
     * The vod listener is cleared before stopping, so no further events from this source reach
     * onPlayEvent. The listener's onStop fires even when no player exists yet.
     */
    public void stopPlay() {
        if (mVodPlayer != null) {
            mVodPlayer.setVodListener(null);
            mVodPlayer.stopPlay(false);
        }
        if (mPlayerStateListener != null){
            mPlayerStateListener.onStop();
        }
        TXCLog.e(TAG, "stopPlay mCurrentPlayState");
    }

    /**
     * Null and same-reference checks come first; the inherited comparison decides every other
     * case.
     */
    @Override
    public boolean equals(Object obj) {
        // 判断空
        if (obj == null) {
            return false;
        }
        // 判断是否为同一引用
        if (obj == this) {
            return true;
        }
        return super.equals(obj);
    }

    /**
     * True when the view is not visible or is clipped in either dimension; for example, a
     * 1080x1920 view with only 1080x1500 on screen returns true. The else branch always returns
     * false.
     */
    public boolean isCover(){
        final Rect mVisibleRect = new Rect();
        // Returns false when no part of the view is on screen, and that alone makes isCover true.
        boolean mIsVisible = getGlobalVisibleRect(mVisibleRect);
        if (!mIsVisible || (mVisibleRect.width() < getMeasuredWidth())
                || (mVisibleRect.height() < getMeasuredHeight())) {
            return true;
        } else {
            return !mIsVisible;
        }
    }
    /**
     * Releases the shared TCHttpURLClient instance; this view's player is left untouched.
     */
    public void release(){
        TCHttpURLClient.getInstance().release();
    }
    /**
     * Receives calls from onPlayEvent, onPause, onResume, stopPlay and the file-id failure path.
     * Every call site checks the listener for null, so setting one is optional.
     */
    public interface PlayerStateListener {

        /**
         * 准备
         */
        void onPrepare();
        /**
         * 开始
         */
        void onStart();

        /**
         * 首帧
         */
        void onFirstFrame();

        /**
         * 暂停
         */
        void onPause();
        /**
         * 停止
         */
        void onStop();

        /**
         * 失败
         *
         * @param msg 失败信息
         */
        void onFailed(String msg);

        /**
         * 进度回调
         *
         * @param progress 进度
         * @param duration 时长
         */
        void onPlayProgress(int progress, int duration);

        /**
         * Sent for event 2007, and onLoadEnd for event 2014.
         */
        void onLoading();

        void onLoadEnd();
    }
}
