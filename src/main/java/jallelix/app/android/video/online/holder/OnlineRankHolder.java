/*
 * Binds one rank section: its tag name as a header, a nested vertical list of its songs, and an
 * 'all' link. Every song row in the nested list gets the same IOnItemClickListener passed in, so
 * song clicks go straight to whoever created this holder.
 */
package jallelix.app.android.video.online.holder;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jallelix.app.android.R;
import jallelix.app.android.common.BaseAdapter;
import jallelix.app.android.common.BaseHolder;
import jallelix.app.android.video.online.OnLineCategoryActivity;
import jallelix.app.android.video.online.bean.OnlineMusic;
import jallelix.app.android.video.online.bean.OnlineRank;

public class OnlineRankHolder extends BaseHolder<OnlineRank> {
    private TextView tv_type;
    private TextView tv_all;
    private RecyclerView rv_content;
    private OnlineMusicHolder.IOnItemClickListener onItemClickListener;
    private Activity activity;

    public OnlineRankHolder(View itemView, Activity activity, OnlineMusicHolder.IOnItemClickListener onItemClickListener) {
        super(itemView);
        this.onItemClickListener = onItemClickListener;
        this.activity = activity;
        tv_type = itemView.findViewById(R.id.tv_type);
        tv_all = itemView.findViewById(R.id.tv_all);
        rv_content = itemView.findViewById(R.id.rv_content);
        tv_all.setOnClickListener(allClickListener);
    }

    @Override
    public void setData(OnlineRank data) {
        super.setData(data);
        tv_type.setText(data.getTagName());
        // A new layout manager and adapter are built on every bind, so a recycled section never
        // shows the songs of the rank it held before.
        rv_content.setLayoutManager(new LinearLayoutManager(rv_content.getContext()));
        BaseAdapter<OnlineMusic> adapter = new BaseAdapter<OnlineMusic>() {
            @NonNull
            @Override
            public BaseHolder<OnlineMusic> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new OnlineMusicHolder(LayoutInflater.from(rv_content.getContext()).inflate(R.layout.item_online_music, parent, false), onItemClickListener);
            }
        };
        rv_content.setAdapter(adapter);
        adapter.setData(data.getMusic());
        adapter.notifyDataSetChanged();
    }

    /**
     * Opens the category screen for this rank's id and tag name through the given activity with
     * code 999, so the result comes back to that activity's onActivityResult.
     */
    private View.OnClickListener allClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activity, OnLineCategoryActivity.class);
            intent.putExtra("id", getData().getId());
            intent.putExtra("title", getData().getTagName());
            activity.startActivityForResult(intent, 999);
        }
    };
}
