/*
 * Binds an OnlineType to one grid cell, setting the icon as an image resource and the title as
 * text. The click listener is attached once, in the constructor, and reads the position at tap
 * time, so it stays correct after items move. The listener passed in must not be null, because
 * onClick calls it without a check.
 */
package jallelix.app.android.video.online.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import jallelix.app.android.R;
import jallelix.app.android.common.BaseHolder;
import jallelix.app.android.video.online.bean.OnlineType;

import xlj.lib.android.base.view.OnRecycleItemClickListener;

/**
 * One cell of the type grid: its icon and title; a tap reports the cell's position.
 */
public class OnlineTypeHolder extends BaseHolder<OnlineType> {
    private ImageView iv_icon;
    private TextView tv_title;

    public OnlineTypeHolder(View itemView, final OnRecycleItemClickListener onRecycleItemClickListener) {
        super(itemView);
        iv_icon = itemView.findViewById(R.id.iv_icon);
        tv_title = itemView.findViewById(R.id.tv_title);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when tapped and can be RecyclerView.NO_POSITION (-1) while
                // the adapter is updating; the listener receives it unchanged.
                onRecycleItemClickListener.onItemClick(getAdapterPosition());
            }
        });
    }

    @Override
    public void setData(OnlineType data) {
        super.setData(data);
        iv_icon.setImageResource(data.getIcon());
        tv_title.setText(data.getTitle());
    }
}
