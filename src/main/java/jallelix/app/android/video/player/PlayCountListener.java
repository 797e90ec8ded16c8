package jallelix.app.android.video.player;

/**
 * Reports playback of the video with id vid.
 */
public interface PlayCountListener {
    void onPlay(int vid);
}
