/*
 * Screen where the user types a keyword and gets matching videos. A search-button tap or
 * pull-to-refresh reads the keyword and asks a LoadVideoProxy for the first page, pulling up asks
 * it for the next page, and the proxy answers through the IListView methods freshList and addList.
 * Rows are DynamicHolder views keyed to this activity, and the lifecycle methods pass the same
 * activity to PlayVideoManager so playback follows the screen showing, hiding and ending.
 */
package jallelix.app.android.search;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

import jallelix.app.android.R;
import jallelix.app.android.common.BaseAdapter;
import jallelix.app.android.common.BaseHolder;
import jallelix.app.android.common.IListView;
import jallelix.app.android.contact.EmptyLayoutHelper;
import jallelix.app.android.modle.bean.IVideo;
import jallelix.app.android.user.dynamic.DynamicHolder;
import jallelix.app.android.video.player.LoadVideoProxy;
import jallelix.app.android.video.player.PlayVideoManager;

import java.util.List;

import xlj.lib.android.base.component.BaseActivity;

/**
 * Searches videos by a keyword in their description or author's name.
 */
public class SearchActivity extends BaseActivity implements IListView<IVideo> {
    private EditText et_search;
    private MaterialRefreshLayout mrl_refresh;
    private EmptyLayoutHelper emptyLayoutHelper;
    private BaseAdapter<IVideo> adapter;
    private LoadVideoProxy loadVideoProxy;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_search;
    }

    @Override
    protected void initView() {
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        et_search = findViewById(R.id.et_search);
        mrl_refresh = findViewById(R.id.mrl_refresh);
        emptyLayoutHelper = new EmptyLayoutHelper(findViewById(R.id.empty_layout));
        emptyLayoutHelper.init("没有找到相关视频", "换个关键词试试");
        RecyclerView rv_content = findViewById(R.id.rv_content);
        rv_content.setLayoutManager(new LinearLayoutManager(this));
        // Every row is a DynamicHolder given this activity as its play key, the same key the
        // lifecycle methods below pass to PlayVideoManager.
        rv_content.setAdapter(adapter = new BaseAdapter<IVideo>() {
            @NonNull
            @Override
            public BaseHolder<IVideo> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new DynamicHolder(LayoutInflater.from(SearchActivity.this).inflate(R.layout.item_dynamic, parent, false), SearchActivity.this);
            }
        });
        // Created once; its first argument is 3 where the user page passes 1 and 2, and -1 stands
        // where the user page passes the shown user's id. The keyword is set on it per search.
        loadVideoProxy = new LoadVideoProxy(this, 3, 1, -1);
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        mrl_refresh.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                search();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // Load-more uses the keyword stored in the proxy by the last search, not what is
                // in the box now: search() is the only place that calls setContent.
                loadVideoProxy.loadMore();
            }
        });
    }

    @Override
    protected void initData(Intent intent) {
    }

    /**
     * An empty keyword sends nothing.
     */
    private void search() {
        String content = et_search.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            // finishRefresh is needed because a pull-to-refresh with an empty box would otherwise
            // leave the refresh indicator running, since no request is made to end it.
            mrl_refresh.finishRefresh();
            return;
        }
        // setContent must come before freshData so the first page is requested for the new
        // keyword.
        loadVideoProxy.setContent(content);
        loadVideoProxy.freshData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onShow, onHide and destroy all pass this activity, the same key the rows use, so the
        // manager can match them to this screen's rows.
        PlayVideoManager.getInstance().onShow(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PlayVideoManager.getInstance().onHide(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PlayVideoManager.getInstance().destroy(this);
    }

    @Override
    public void freshList(List<IVideo> list, boolean isLoadMore) {
        // A fresh page replaces the whole list; isLoadMore turns pull-up loading on or off, and
        // the empty layout is checked only here, so an empty first result shows the no-result
        // hint.
        adapter.setData(list);
        adapter.notifyDataSetChanged();
        mrl_refresh.finishRefresh();
        mrl_refresh.setLoadMore(isLoadMore);
        if (adapter.getData().isEmpty()) {
            emptyLayoutHelper.show();
        } else {
            emptyLayoutHelper.hide();
        }
    }

    @Override
    public void addList(List<IVideo> list, boolean isLoadMore) {
        // Appends a further page; the empty layout is left as the fresh load set it.
        adapter.addData(list);
        adapter.notifyDataSetChanged();
        mrl_refresh.finishRefreshLoadMore();
        mrl_refresh.setLoadMore(isLoadMore);
    }
}
