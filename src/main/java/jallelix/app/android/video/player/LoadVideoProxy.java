/*
 * Supplies pages of videos to a list view from a source chosen by type: 1 calls userWorks, 2 calls
 * userLoves and 3 calls searchVideoResult with the text from setContent. freshData() replaces the
 * list from page 1, while loadMore() appends the next page. Both share the counter number and
 * request 20 items per page. Results are copied into a new IVideo list before reaching the view,
 * and any other type sends no request.
 */
package jallelix.app.android.video.player;

import jallelix.app.android.common.IListView;
import jallelix.app.android.login.UserToken;
import jallelix.app.android.modle.DataCallBack;
import jallelix.app.android.modle.bean.IVideo;
import jallelix.app.android.modle.bean.Pagebean;
import jallelix.app.android.modle.bean.Video;
import jallelix.app.android.modle.impl.SearchModleImpl;
import jallelix.app.android.modle.impl.UserModleImpl;
import jallelix.app.android.modle.mi.SearchModle;
import jallelix.app.android.modle.mi.UserModle;

import java.util.ArrayList;
import java.util.List;

import xlj.lib.android.base.toastcompat.ToastManager;

public class LoadVideoProxy implements VideoDataSource{
    private IListView<IVideo> listView;
    private UserModle userModle;
    private int type = -1;
    private long userId = -1;
    private int number = 1;
    private SearchModle searchModle;
    private String content;

    /**
     * number is the starting page; freshData() overwrites it with 1, and loadMore() increments it
     * first, so a start of 1 makes the first loadMore() ask for page 2.
     */
    public LoadVideoProxy(IListView<IVideo> listView,int type,int number,long userId) {
        this.listView = listView;
        this.type = type;
        this.number = number;
        this.userId = userId;
        userModle = new UserModleImpl();
        searchModle = new SearchModleImpl();
    }

    /**
     * Only type 3 requests send this text, so set it before freshData() or loadMore() for a
     * search.
     */
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public void freshData() {
        number = 1;
        DataCallBack<Pagebean<Video>> dc = new DataCallBack<Pagebean<Video>>() {
            @Override
            public void onGetData(Pagebean<Video> data) {
                super.onGetData(data);
                boolean hasmore;
                // More pages are assumed when total exceeds the size of this first page; e.g.
                // total 45 with 20 items gives true, and total 12 with 12 items gives false. A
                // null list counts as no more.
                if(data.getList() != null && data.getTotal() > data.getList().size()){
                    hasmore = true;
                }else{
                    hasmore = false;
                }
                List<Video> reData = data.getList();
                List<IVideo> reDatas = new ArrayList<>();
                // A null list becomes an empty one, so the view always gets a non-null list on
                // success.
                if(reData != null){
                    reDatas.addAll(reData);
                }
                listView.freshList(reDatas,hasmore);
            }

            @Override
            public void onFail(int errorId, String errorContent) {
                super.onFail(errorId, errorContent);
                ToastManager.getInstance().showToast(errorContent);
                // On a failed refresh the view is handed null and told no more pages remain.
                listView.freshList(null,false);
            }
        };
        if(type == 1){
            // The user id is narrowed to int for the model call.
            userModle.userWorks((int) userId, UserToken.getDefault().getToken(),
                    20, number, dc);
        }else if(type == 2){
            userModle.userLoves((int) userId, UserToken.getDefault().getToken(),
                    20, number, dc);
        }else if(type == 3){
            searchModle.searchVideoResult(UserToken.getDefault().getToken(),content,20,number,dc);
        }
    }

    @Override
    public void loadMore() {
        // The page number is raised before the request and rolled back on failure, so the next
        // call asks for the same page again.
        number++;
        DataCallBack<Pagebean<Video>> dc = new DataCallBack<Pagebean<Video>>() {
            @Override
            public void onGetData(Pagebean<Video> data) {
                super.onGetData(data);
                boolean hasmore;
                // Items up to this page are number * 20; with total 45, page 2 gives 40 < 45 so
                // more remain, and page 3 gives 60, so none.
                if(data.getList() != null && number * 20 < data.getTotal()){
                    hasmore = true;
                }else{
                    hasmore = false;
                }
                List<Video> reData = data.getList();
                List<IVideo> reDatas = new ArrayList<>();
                if(reData != null){
                    reDatas.addAll(reData);
                }
                // Appends rather than replaces; more pages exist while the pages so far hold
                // fewer than total.
                listView.addList(reDatas,hasmore);
            }

            @Override
            public void onFail(int errorId, String errorContent) {
                super.onFail(errorId, errorContent);
                // Unlike freshData(), a failure here keeps the list and only ends the spinner.
                ToastManager.getInstance().showToast(errorContent);
                number--;
                listView.addList(null, true);
            }
        };
        // Same source selection as in freshData(), now with the advanced page number.
        if(type == 1){
            userModle.userWorks((int) userId, UserToken.getDefault().getToken(),
                    20, number, dc);
        }else if(type == 2){//如果是喝彩的
            userModle.userLoves((int) userId, UserToken.getDefault().getToken(),
                    20, number, dc);
        }else if(type == 3){//搜索
            searchModle.searchVideoResult(UserToken.getDefault().getToken(),content,20,number,dc);

        }
    }
}
