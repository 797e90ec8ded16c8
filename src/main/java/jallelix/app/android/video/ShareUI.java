package jallelix.app.android.video;

import android.content.Context;

import jallelix.app.android.modle.bean.IVideo;

public class ShareUI {
    private Context context;
    private IVideo video;

    public ShareUI(Context context, IVideo video) {
        this.context = context;
        this.video = video;
    }

    public void show() {
    }
}
