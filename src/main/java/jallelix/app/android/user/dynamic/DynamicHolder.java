/*
 * Binds one video to a list row and plays it inline when the row is tapped. playVideo registers
 * the row with PlayVideoManager under the page's playKey, hides the cover and starts the player;
 * the manager calls back through VideoProxy to pause, resume, stop or release, and measures the
 * row with getLocalVisibleRect and getHeight. A static PlayCountListener shared by all rows is
 * told the video id each time one starts.
 */
package jallelix.app.android.user.dynamic;

import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.liteav.demo.play.SuperPlayerModel;

import jallelix.app.android.R;
import jallelix.app.android.common.BaseHolder;
import jallelix.app.android.modle.bean.IVideo;
import jallelix.app.android.video.player.PlayCountListener;
import jallelix.app.android.video.player.PlayVideoManager;
import jallelix.app.android.video.player.SimplePlayerView;
import jallelix.app.android.video.player.VideoProxy;

/**
 * A video row of a user's page or a search: cover, description and like count; a tap plays it,
 * and PlayVideoManager keeps one row playing per page (playKey).
 */
public class DynamicHolder extends BaseHolder<IVideo> implements VideoProxy {
    /**
     * Static, so one listener set through setPlayCountListener serves every row on every page
     * until it is replaced; while it is null, plays are not reported.
     */
    private static PlayCountListener playCountListener;
    private ImageView coverIV;
    private TextView descripTV;
    private TextView likeTV;
    private SimplePlayerView playerView;
    private Object playKey;

    public DynamicHolder(View itemView, Object playKey) {
        super(itemView);
        this.playKey = playKey;
        coverIV = itemView.findViewById(R.id.video_cover);
        descripTV = itemView.findViewById(R.id.descrip);
        likeTV = itemView.findViewById(R.id.like_count);
        playerView = itemView.findViewById(R.id.player);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo();
            }
        });
    }

    @Override
    public void playVideo() {
        // The manager is told before the cover is hidden and playback starts, with this row and
        // its page key.
        PlayVideoManager.getInstance().onPlay(this, playKey);
        coverIV.setVisibility(View.GONE);
        SuperPlayerModel model = new SuperPlayerModel();
        // Only the URL goes into the model, taken from the video bound by the last setData.
        model.videoURL = getData().getVideoUrl();
        playerView.prepareWithMode(model, true);
        if (playCountListener != null) {
            playCountListener.onPlay(getData().getVid());
        }
    }

    @Override
    public void resumeVideo() {
        playerView.onResume();
    }

    @Override
    public void pauseVideo() {
        playerView.onPause();
    }

    @Override
    public void stopVideo() {
        playerView.stopPlay();
        // Stopping brings the cover back, so a row that is not playing shows its image.
        coverIV.setVisibility(View.VISIBLE);
    }

    @Override
    public void release() {
        // Release does no more than stop; the player view itself is left in place.
        stopVideo();
    }

    @Override
    public void getLocalVisibleRect(Rect rect) {
        // Visibility and height come from the player view, not the whole row, so the measurements
        // cover only the video area.
        playerView.getLocalVisibleRect(rect);
    }

    @Override
    public int getHeight() {
        return playerView.getHeight();
    }

    public static void setPlayCountListener(PlayCountListener playCountListener) {
        DynamicHolder.playCountListener = playCountListener;
    }

    /**
     * A recycled row stops the video it was playing and shows the new cover.
     */
    @Override
    public void setData(IVideo video) {
        super.setData(video);
        stopVideo();
        Glide.with(itemView.getContext()).load(video.getVideoImage()).into(coverIV);
        descripTV.setText(video.getDescrip());
        likeTV.setText("赞 " + video.getLikeCount());
    }
}
