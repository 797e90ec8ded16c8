package jallelix.app.android.user.dynamic;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.liteav.demo.play.SuperPlayerModel;

import jallelix.app.android.R;
import jallelix.app.android.common.BaseHolder;
import jallelix.app.android.modle.bean.IVideo;
import jallelix.app.android.video.player.PlayCountListener;
import jallelix.app.android.video.player.SimplePlayerView;

/**
 * A video row of a user's page or a search: cover, description and like count; a tap plays it.
 */
public class DynamicHolder extends BaseHolder<IVideo> {
    private static PlayCountListener playCountListener;
    private ImageView coverIV;
    private TextView descripTV;
    private TextView likeTV;
    private SimplePlayerView playerView;

    public DynamicHolder(View itemView) {
        super(itemView);
        coverIV = (ImageView) itemView.findViewById(R.id.video_cover);
        descripTV = (TextView) itemView.findViewById(R.id.descrip);
        likeTV = (TextView) itemView.findViewById(R.id.like_count);
        playerView = (SimplePlayerView) itemView.findViewById(R.id.player);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                coverIV.setVisibility(View.GONE);
                SuperPlayerModel model = new SuperPlayerModel();
                model.videoURL = getData().getVideoUrl();
                playerView.prepareWithMode(model, true);
                if (playCountListener != null) {
                    playCountListener.onPlay(getData().getVid());
                }
            }
        });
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
        playerView.stopPlay();
        coverIV.setVisibility(View.VISIBLE);
        Glide.with(itemView.getContext()).load(video.getVideoImage()).into(coverIV);
        descripTV.setText(video.getDescrip());
        likeTV.setText("赞 " + video.getLikeCount());
    }
}
