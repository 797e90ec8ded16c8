/*
 * Requests the online rank lists with the current user token and passes them to the view, or shows
 * the server's error text as a toast when the request fails.
 */
package jallelix.app.android.video.online.presenter;

import jallelix.app.android.login.UserToken;
import jallelix.app.android.modle.DataCallBack;
import jallelix.app.android.modle.impl.OnlineModelImpl;
import jallelix.app.android.video.online.bean.OnlineRankWrap;
import jallelix.app.android.video.online.iview.IOnlineHomeView;

import xlj.lib.android.base.component.BasePresenter;
import xlj.lib.android.base.toastcompat.ToastManager;

public class OnlineHomePresenter extends BasePresenter {
    private IOnlineHomeView view;
    private OnlineModelImpl onlineModel;

    public OnlineHomePresenter(IOnlineHomeView view) {
        this.view = view;
        onlineModel = new OnlineModelImpl();
    }

    /**
     * Each call starts a new request; no paging or caching is kept here.
     */
    public void list(){
        onlineModel.list(UserToken.getDefault().getToken(), new DataCallBack<OnlineRankWrap>() {
            @Override
            public void onGetData(OnlineRankWrap data) {
                super.onGetData(data);
                // Only the list inside the wrapper reaches the view.
                view.rankData(data.getList());
            }

            @Override
            public void onFail(int errorId, String errorContent) {
                super.onFail(errorId, errorContent);
                ToastManager.getInstance().showToast(errorContent);
            }
        });
    }
}
