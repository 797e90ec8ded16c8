package jallelix.app.android.user.dynamic;

import android.view.View;

import jallelix.app.android.common.BaseHolder;
import jallelix.app.android.modle.bean.IVideo;
import jallelix.app.android.video.player.PlayCountListener;

public class DynamicHolder extends BaseHolder<IVideo> {
    private static PlayCountListener playCountListener;

    public DynamicHolder(View itemView) {
        super(itemView);
    }

    public static void setPlayCountListener(PlayCountListener playCountListener) {
        DynamicHolder.playCountListener = playCountListener;
    }
}
