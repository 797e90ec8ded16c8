/*
 * View callback that receives one page of online music items from the category presenter.
 */
package jallelix.app.android.video.online.iview;

import jallelix.app.android.video.online.bean.OnlineMusic;

import java.util.List;

import xlj.lib.android.base.component.IView;

public interface IOnlineCategoryView extends IView {
    void data(List<OnlineMusic> list);
}
