/*
 * Turns a RecyclerView into a vertical pager whose page changes drive video playback. When an item
 * is selected, its holder refreshes its user flag and starts playing. When an item is released,
 * the player inside that item view is reset and released. The last selected position is kept for
 * getCurrentSelect().
 */
package jallelix.app.android.video.player;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import jallelix.app.android.R;

import xlj.lib.android.base.view.recyclepager.OnItemVisibleListener;
import xlj.lib.android.base.view.recyclepager.PagerLayoutManager;

public class PagerPlayerManager {
    private RecyclerView recyclerView;
    private Context context;
    private int currentSelect = 0;
    public PagerPlayerManager(RecyclerView recyclerView, Context context) {
        this.recyclerView = recyclerView;
        this.context = context;
        // Installing the layout manager here ties the paging callbacks below to this recycler
        // view.
        PagerLayoutManager pagerLayoutManager =
                new PagerLayoutManager(context,
                        PagerLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(pagerLayoutManager);
        pagerLayoutManager.setOnViewPagerListener(new OnItemVisibleListener() {
            @Override
            public void onItemRelease(boolean isNext, int position, View itemView) {
                releaseVideo(itemView);
            }

            @Override
            public void onItemSelected(int position, boolean isBottom, View itemView) {
                playVideo(position,itemView);
                // Set after playVideo() returns, so it holds the new position only once playback
                // has been started.
                currentSelect = position;
            }

            @Override
            public void onItemInit(int position, View itemView) {
            }
        });

    }

    public int getCurrentSelect() {
        return currentSelect;
    }

    private void playVideo(int index, View itemView){
        Log.i("PagerPlaye","playVideo index" + index);
        if(itemView != null){
            // The holder is found by layout position; itemView only gates the call.
            VideoHolder holder = (VideoHolder) recyclerView.findViewHolderForLayoutPosition(index);
            holder.freshUserFlag();
            holder.playVideo();

        }
    }

    public void releaseVideo(View itemView){
        if(itemView != null) {
            // The player view is found by R.id.player inside the released item and is reset before
            // being released.
            SimplePlayerView player = itemView.findViewById(R.id.player);
            player.resetPlayer();
            player.release();
        }
    }
    public void release(){
    }
}
