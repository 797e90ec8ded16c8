/*
 * Binds one song row: cover image, name, singer, and a status area driven by the song's status
 * field. Status 0 shows a play icon, 1 a loading spinner, and 2 a stop icon plus a 'use' button.
 * Row taps and 'use' taps are both checked for an empty song URL before going to the
 * IOnItemClickListener given at construction.
 */
package jallelix.app.android.video.online.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import jallelix.app.android.R;
import jallelix.app.android.common.BaseHolder;
import jallelix.app.android.video.online.bean.OnlineMusic;

import xlj.lib.android.base.toastcompat.ToastManager;

public class OnlineMusicHolder extends BaseHolder<OnlineMusic> {
    private ImageView iv_cover;
    private ImageView iv_status;
    private ProgressBar pb_prepare;
    private TextView tv_music_name;
    private TextView tv_music_author;
    private IOnItemClickListener onItemClickListener;
    private TextView tv_use;

    /**
     * The listener may be null; clicks then do nothing beyond the empty-URL check.
     */
    public OnlineMusicHolder(View itemView, IOnItemClickListener onItemClickListener) {
        super(itemView);
        this.onItemClickListener = onItemClickListener;
        iv_cover = itemView.findViewById(R.id.iv_cover);
        iv_status = itemView.findViewById(R.id.iv_status);
        pb_prepare = itemView.findViewById(R.id.pb_prepare);
        tv_music_name = itemView.findViewById(R.id.tv_music_name);
        tv_music_author = itemView.findViewById(R.id.tv_music_author);
        tv_use = itemView.findViewById(R.id.tv_use);
        tv_use.setOnClickListener(useClickListener);
        itemView.setOnClickListener(itemClickListener);

    }

    @Override
    public void setData(OnlineMusic data) {
        super.setData(data);
        // Glide keeps the original downloaded image in its disk cache and shows the default head
        // icon until the cover arrives.
        Glide.with(iv_cover.getContext()).load(data.getCoverImg())
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.icon_user_head)
                .into((iv_cover));
        tv_music_name.setText(data.getSongName());
        tv_music_author.setText(data.getSingerName());
        // Hidden first so a recycled row never keeps the 'use' button; only status 2 shows it
        // again. A status outside 0 to 2 leaves the icon and spinner as the previous binding set
        // them.
        tv_use.setVisibility(View.GONE);
        switch (data.getStatus()) {
            case 0:
                pb_prepare.setVisibility(View.GONE);
                iv_status.setVisibility(View.VISIBLE);
                iv_status.setBackgroundResource(R.drawable.online_play);
                break;
            case 1:
                iv_status.setVisibility(View.GONE);
                pb_prepare.setVisibility(View.VISIBLE);
                break;
            case 2:
                pb_prepare.setVisibility(View.GONE);
                tv_use.setVisibility(View.VISIBLE);
                iv_status.setVisibility(View.VISIBLE);
                iv_status.setBackgroundResource(R.drawable.online_stop);
                break;
        }
    }

    /**
     * Reads getData() at click time, so it acts on whichever song the row is bound to now; an
     * empty URL shows a toast and the listener is not called.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (TextUtils.isEmpty(getData().getSongUrl())) {
                ToastManager.getInstance().showToast("音乐地址为空");
                return;
            }
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(getData());
            }
        }
    };
    private View.OnClickListener useClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (TextUtils.isEmpty(getData().getSongUrl())) {
                ToastManager.getInstance().showToast("音乐地址为空");
                return;
            }
            if (onItemClickListener != null) {
                onItemClickListener.onUseClick(getData());
            }
        }
    };

    /**
     * In OnLineHomeActivity, onItemClick starts or switches a preview and onUseClick downloads and
     * returns the song.
     */
    public interface IOnItemClickListener {
        void onItemClick(OnlineMusic onlineMusic);

        void onUseClick(OnlineMusic onlineMusic);
    }
}
