/*
 * Mutable carrier for EventBus posts. type selects which of user and video is filled, and the
 * other may be null, as in ShareUI's type 2 post with a null user.
 */
package jallelix.app.android.video;

import jallelix.app.android.modle.bean.IUser;
import jallelix.app.android.modle.bean.IVideo;

/**
 * Posted on the EventBus: type 1, the signed-in user's follow of user changed; type 2, video's forward
 * count changed.
 */
public class VideoEvent {
    public int type;
    public IUser user;
    public IVideo video;

    public VideoEvent(int type, IUser user, IVideo video) {
        this.type = type;
        this.user = user;
        this.video = video;
    }
}
