package jallelix.app.android.video.player;

/**
 * Pages a list of videos: freshData loads the first page, loadMore the next.
 */
public interface VideoDataSource {
    void freshData();

    void loadMore();
}
