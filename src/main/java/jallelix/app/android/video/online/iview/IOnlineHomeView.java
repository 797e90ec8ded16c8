/*
 * View callback that receives the list of online ranks loaded by the home presenter.
 */
package jallelix.app.android.video.online.iview;

import jallelix.app.android.video.online.bean.OnlineRank;

import java.util.List;

import xlj.lib.android.base.component.IView;

public interface IOnlineHomeView extends IView {
    void rankData(List<OnlineRank> list);
}
