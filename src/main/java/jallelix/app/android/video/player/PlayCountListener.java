package jallelix.app.android.video.player;

/**
 * Reports playback of the item at position pos.
 */
public interface PlayCountListener {
    void onPlay(int pos);
}
