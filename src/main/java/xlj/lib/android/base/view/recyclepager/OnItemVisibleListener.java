package xlj.lib.android.base.view.recyclepager;

import android.view.View;

/**
 * Told by PagerLayoutManager of the pages that appear, settle and leave.
 */
public interface OnItemVisibleListener {
    /**
     * A page left the screen; isNext is true when it left because the user moved on to a later page.
     */
    void onItemRelease(boolean isNext, int position, View itemView);

    /**
     * A page settled after scrolling; isBottom is true for the last item.
     */
    void onItemSelected(int position, boolean isBottom, View itemView);

    /**
     * The first page was laid out.
     */
    void onItemInit(int position, View itemView);
}
