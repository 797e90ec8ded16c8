/*
 * Loads pages of online music from a rank list or a text search and passes each page's items to
 * the view. The constructor fixes the source. pageNumber is the shared paging state: load() resets
 * it to 1, and only a successful response advances it.
 */
package jallelix.app.android.video.online.presenter;

import android.text.TextUtils;

import jallelix.app.android.login.UserToken;
import jallelix.app.android.modle.DataCallBack;
import jallelix.app.android.modle.bean.Pagebean;
import jallelix.app.android.modle.impl.OnlineModelImpl;
import jallelix.app.android.video.online.bean.OnlineMusic;
import jallelix.app.android.video.online.iview.IOnlineCategoryView;

import xlj.lib.android.base.component.BasePresenter;

public class OnlineCategoryPresenter extends BasePresenter {
    private IOnlineCategoryView view;
    private OnlineModelImpl onlineModel;
    private int id = -1;
    private String content;
    private int pageSize = 10;
    private int pageNumber = 1;
    public OnlineCategoryPresenter(IOnlineCategoryView view,int id,String content) {
        this.view = view;
        this.id = id;
        this.content = content;
        onlineModel = new OnlineModelImpl();
    }

    public void load(){
        pageNumber = 1;
        loadMore();
    }

    /**
     * Loads the page after the last one loaded, so pulling up appends the next page.
     */
    public void loadMore(){
        // A rank id other than -1 selects the rank list even when search text is also set; with
        // neither, no request is made.
        if (id != -1) {
            rankList();
        }else if(!TextUtils.isEmpty(content)){
            search();
        }
    }

    private void rankList(){
        onlineModel.rankList(UserToken.getDefault().getToken(), id, pageNumber, pageSize, new DataCallBack<Pagebean<OnlineMusic>>() {
            @Override
            public void onGetData(Pagebean<OnlineMusic> data) {
                super.onGetData(data);
                // Advanced only after data arrives, so a failed request leaves pageNumber
                // unchanged and the next call asks for the same page; e.g. load() asks for page 1,
                // success sets 2, and loadMore() then asks for page 2.
                pageNumber++;
                view.data(data.getList());
            }

            @Override
            public void onFail(int errorId, String errorContent) {
                super.onFail(errorId, errorContent);
            }
        });
    }

    private void search(){
        onlineModel.search(UserToken.getDefault().getToken(), content, pageNumber, pageSize, new DataCallBack<Pagebean<OnlineMusic>>() {
            @Override
            public void onGetData(Pagebean<OnlineMusic> data) {
                super.onGetData(data);
                // Same paging as rankList(): the page counter moves only on success.
                pageNumber++;
                view.data(data.getList());
            }

            @Override
            public void onFail(int errorId, String errorContent) {
                super.onFail(errorId, errorContent);
            }
        });
    }
}
