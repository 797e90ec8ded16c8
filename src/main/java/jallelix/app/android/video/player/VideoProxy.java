/*
 * Play, resume, pause, stop and release drive playback, while getLocalVisibleRect fills the given
 * Rect and getHeight reports the size to measure it against.
 */
package jallelix.app.android.video.player;

import android.graphics.Rect;

/**
 * A player that PlayVideoManager controls.
 */
public interface VideoProxy {
    void playVideo();

    void resumeVideo();

    void pauseVideo();

    void stopVideo();

    void release();

    void getLocalVisibleRect(Rect rect);

    int getHeight();
}
