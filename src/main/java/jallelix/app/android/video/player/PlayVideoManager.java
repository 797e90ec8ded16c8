/*
 * Keeps one shared registry that maps a caller-chosen key to the VideoProxy registered under it,
 * so each key has at most one player. onPlay() swaps the proxy for a key and stops the previous
 * one. start, stop, onHide and onShow forward to the proxy for a key when one exists, and
 * destroy() stops and removes it. onHide and onShow also set the shared PlayConstant.isPlayOk
 * flag.
 */
package jallelix.app.android.video.player;

import jallelix.app.android.video.PlayConstant;

import java.util.HashMap;
import java.util.Map;

/**
 * 用来统一控制各个播放器的回调
 */
public class PlayVideoManager {
    private static PlayVideoManager instance;

    private PlayVideoManager() {
    }

    public static PlayVideoManager getInstance() {
        // Creation is guarded by the class lock, so concurrent first calls share one instance.
        synchronized (PlayVideoManager.class) {
            if (instance == null)
                instance = new PlayVideoManager();
            return instance;
        }
    }

    /**
     * 此处需要指定一个放回Key去标记不同的播放器,普遍来说直接使用当前的contentView就行了
     */
    private Map<Object, VideoProxy> videoContext = new HashMap<>();

    public void onPlay(VideoProxy curVideo, Object oldPlayKey) { // 这个调用自己的onPlay 时,是需要用当前contextView去作为index
        VideoProxy videoProxy = videoContext.get(oldPlayKey);//oldPlayKey是之前播放对象的contextView
        // Registering the same proxy again returns early, so the active proxy is not stopped.
        if (videoProxy == curVideo) {
            return;
        }
        if (videoProxy != null) {
            videoProxy.stopVideo();
        }
        // The new proxy replaces the old one under the same key; nothing here starts it.
        videoContext.put(oldPlayKey, curVideo);
    }

    public void start(Object playKey){
        if(videoContext.get(playKey) == null){
            return;
        }
        videoContext.get(playKey).playVideo();
    }
    public void stop(Object playKey){
        if(videoContext.get(playKey) == null){
            return;
        }
        videoContext.get(playKey).stopVideo();
    }

    /**
     * 停止并移除该Key对应的播放器
     *
     * @param playKey
     */
    public void destroy(Object playKey) {
        if (videoContext.get(playKey) != null) {
            videoContext.get(playKey).stopVideo();
        }
        videoContext.remove(playKey);
    }

    public void onHide(Object oldPlayKey) {
        // The flag changes even when no proxy is registered for the key.
        PlayConstant.isPlayOk = false;
        if(videoContext.get(oldPlayKey) == null){
            return;
        }
        videoContext.get(oldPlayKey).pauseVideo();
    }
    public void onShow(Object oldPlayKey){
        // As in onHide(), the flag is set before the lookup, whether or not a proxy exists.
        PlayConstant.isPlayOk = true;
        if(videoContext.get(oldPlayKey) == null){
            return;
        }
        videoContext.get(oldPlayKey).resumeVideo();
    }
}
