/*
 * Implementers receive only the position and look the item up in their own data.
 */
package xlj.lib.android.base.view;

/**
 * Clicks on a RecyclerView item, by adapter position.
 */
public interface OnRecycleItemClickListener {
    void onItemClick(int position);

    void onItemLongClick(int position);
}
