/*
 * Contract for online music requests that all take the user's token; the music list arrives as
 * OnlineRankWrap, while ranking entries and search results arrive paged as OnlineMusic items.
 */
package jallelix.app.android.modle.mi;

import jallelix.app.android.modle.DataCallBack;
import jallelix.app.android.modle.bean.Pagebean;
import jallelix.app.android.video.online.bean.OnlineMusic;
import jallelix.app.android.video.online.bean.OnlineRankWrap;

public interface OnlineModel {
    void list(String token, DataCallBack<OnlineRankWrap> dataCallBack);

    void rankList(String token, int id, int pageNumber, int pageSize, DataCallBack<Pagebean<OnlineMusic>>
            dataCallBack);

    void search(String token, String content, int pageNumber, int pageSize, DataCallBack<Pagebean<OnlineMusic>>
            dataCallBack);
}
