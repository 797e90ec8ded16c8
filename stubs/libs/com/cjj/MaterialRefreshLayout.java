// Stand-in for MaterialRefreshLayout: the support library's SwipeRefreshLayout for pull-down
// refresh, and load more when its RecyclerView child is scrolled to its end.
package com.cjj;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class MaterialRefreshLayout extends SwipeRefreshLayout {

    private MaterialRefreshListener listener;
    private boolean loadMore;
    private boolean loadingMore;

    public MaterialRefreshLayout(Context context) {
        this(context, null);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (listener != null) {
                    listener.onRefresh(MaterialRefreshLayout.this);
                }
            }
        });
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof RecyclerView) {
            ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Only a scroll toward the end counts, not the (0, 0) sent after a layout.
                    if (dy > 0) {
                        checkLoadMore(recyclerView);
                    }
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    checkLoadMore(recyclerView);
                }
            });
        }
    }

    private void checkLoadMore(RecyclerView recyclerView) {
        // Load more fires as soon as the list cannot scroll further down, and not again until
        // finishRefreshLoadMore or finishRefresh clears loadingMore.
        if (loadMore && !loadingMore && listener != null && !recyclerView.canScrollVertically(1)) {
            loadingMore = true;
            listener.onRefreshLoadMore(this);
        }
    }

    public void setMaterialRefreshListener(MaterialRefreshListener listener) {
        this.listener = listener;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public void finishRefresh() {
        setRefreshing(false);
        loadingMore = false;
    }

    public void finishRefreshLoadMore() {
        loadingMore = false;
    }
}
