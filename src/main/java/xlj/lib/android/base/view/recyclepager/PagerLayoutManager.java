/*
 * Snaps one item at a time with a PagerSnapHelper attached when the RecyclerView attaches, and
 * listens for children attaching to and detaching from that view. The first layout that has
 * children reports position 0 once. Each time scrolling goes idle, the snapped view is reported if
 * its position differs from the last one selected. Each detached child is reported with the
 * direction of the last scroll step. The listener must be set before the first layout, because
 * every callback calls it without a null check.
 */
package xlj.lib.android.base.view.recyclepager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A LinearLayoutManager that pages one item at a time and tells an OnItemVisibleListener of the
 * first page, of each page that settles and of each page that leaves.
 */
public class PagerLayoutManager extends LinearLayoutManager implements RecyclerView.OnChildAttachStateChangeListener {
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private OnItemVisibleListener listener;
    /**
     * Makes onItemInit fire only on the first completed layout that has children.
     */
    private boolean initDone;
    /**
     * Starts at 0, the page onItemInit reports, so settling back on the first page is not reported
     * as a new selection.
     */
    private int selected;
    /** The last scroll step: positive towards later items. */
    private int drift;

    public PagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    public void setOnViewPagerListener(OnItemVisibleListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        snapHelper.attachToRecyclerView(view);
        // Removing first keeps this listener registered only once if the view attaches again.
        view.removeOnChildAttachStateChangeListener(this);
        view.addOnChildAttachStateChangeListener(this);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        if (!initDone && getChildCount() > 0) {
            initDone = true;
            // Always reports position 0 and the first child, whatever the adapter's starting
            // position.
            listener.onItemInit(0, getChildAt(0));
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            View view = snapHelper.findSnapView(this);
            // Only a change of page is reported. With 5 items, settling on position 4 after
            // position 3 passes isBottom true, while settling again on 4 reports nothing.
            if (view != null && getPosition(view) != selected) {
                selected = getPosition(view);
                listener.onItemSelected(selected, selected == getItemCount() - 1, view);
            }
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Each step overwrites the last, so a release reports the direction of the most recent
        // step.
        drift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        drift = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
        // drift >= 0 counts as moving on to later pages, so a child that detaches before any
        // scroll (drift 0) is reported with isNext true.
        listener.onItemRelease(drift >= 0, getPosition(view), view);
    }
}
