/*
 * Lists online music for a category or a search. OnlineCategoryPresenter loads the list one page
 * at a time and passes each page to data(). Each row can be previewed. Only one track at a time is
 * held in onlineMusic, and its status value drives how rows are drawn. VoiceUtil plays either the
 * cached mp3 or the song URL. Tapping "use" downloads the track through DialogMusicDownload, then
 * finishes the activity with RESULT_OK and the file path in the "path" extra. Playback is released
 * on pause, on completion, on error, and whenever another row is tapped.
 */
package jallelix.app.android.video.online;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

import jallelix.app.android.R;
import jallelix.app.android.common.BaseAdapter;
import jallelix.app.android.common.BaseHolder;
import jallelix.app.android.contact.EmptyLayoutHelper;
import jallelix.app.android.video.online.bean.OnlineMusic;
import jallelix.app.android.video.online.holder.OnlineMusicHolder;
import jallelix.app.android.video.online.iview.IOnlineCategoryView;
import jallelix.app.android.video.online.presenter.OnlineCategoryPresenter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import xlj.lib.android.base.component.BaseActivity;
import xlj.lib.android.base.toastcompat.ToastManager;

public class OnLineCategoryActivity extends BaseActivity implements IOnlineCategoryView {

    private TextView tv_title;
    private MaterialRefreshLayout mrl_refresh;
    private RecyclerView rv_content;
    private EmptyLayoutHelper emptyLayoutHelper;
    private OnlineCategoryPresenter presenter;
    private BaseAdapter<OnlineMusic> adapter;
    private OnlineMusic onlineMusic;
    private DialogMusicDownload dialogMusicDownload;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_online_category;
    }

    @Override
    protected void initData(Intent args) {
        // When the "id" extra is absent the presenter receives -1. tv_title must already have been
        // found by initView by the time this runs.
        int id = getIntent().getIntExtra("id", -1);
        String text = getIntent().getStringExtra("content");
        String title = getIntent().getStringExtra("title");
        // A missing or empty title falls back to a fixed search-result caption.
        if (TextUtils.isEmpty(title)) {
            title = "搜索结果";
        }
        tv_title.setText(title);
        presenter = new OnlineCategoryPresenter(this, id, text);
        presenter.load();
    }

    @Override
    protected void initView() {
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tv_title = findViewById(R.id.title);
        mrl_refresh = findViewById(R.id.mrl_refresh);
        rv_content = findViewById(R.id.rv_content);
        emptyLayoutHelper = new EmptyLayoutHelper(findViewById(R.id.empty_layout));
        emptyLayoutHelper.init("暂无该类型音乐", "敬请期待我们添加更多音乐哟");

        mrl_refresh.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // The list is cleared before reloading because data() appends rather than
                // replaces.
                adapter.setData(new ArrayList<OnlineMusic>());
                presenter.load();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // The next page is appended through data().
                presenter.loadMore();
            }
        });

        rv_content.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv_content.setAdapter(adapter = new BaseAdapter<OnlineMusic>() {
            @NonNull
            @Override
            public BaseHolder<OnlineMusic> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new OnlineMusicHolder(LayoutInflater.from(OnLineCategoryActivity.this).inflate(R.layout.item_online_music, parent, false), new OnlineMusicHolder.IOnItemClickListener() {
                    @Override
                    public void onItemClick(OnlineMusic om) {
                        // Play status: 0 stopped, 1 preparing, 2 playing
                        if (onlineMusic != null) {
                            if (onlineMusic.getId().equals(om.getId())) {
                                // Tapping the tracked row again flips its status: preparing (1) or
                                // playing (2) becomes 0, and stopped (0) becomes 2.
                                // VoiceUtil.toggle then runs on the next UI pass.
                                changePlayStatus(onlineMusic.getStatus() != 0 ? 0 : 2);
                                rv_content.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        VoiceUtil.toggle();
                                    }
                                });
                                return;
                            } else {
                                // A different row was tapped, so the previous track is reset to 0
                                // and released before the new one is taken.
                                playOver();
                            }
                        }
                        onlineMusic = om;
                        // The status stays 1 until onPreparedListener sets it to 2.
                        changePlayStatus(1);
                        rv_content.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // This is the same folder and name scheme DialogMusicDownload
                                    // uses, so a track downloaded earlier plays from disk instead
                                    // of the URL.
                                    File musicPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/redgrass/txvodcache/music");
                                    if (!musicPath.exists()) {
                                        musicPath.mkdirs();
                                    }
                                    File file = new File(musicPath, onlineMusic.getId() + ".mp3");
                                    if (file.exists()) {
                                        VoiceUtil.play(OnLineCategoryActivity.this, file, onPreparedListener, onCompletionListener, onErrorListener);
                                    } else {
                                        VoiceUtil.play(onlineMusic.getSongUrl(), onPreparedListener, onCompletionListener, onErrorListener);
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    // Resets the row and releases the player, and shows an error
                                    // toast.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastManager.getInstance().showToast("播放错误");
                                            playOver();
                                        }
                                    });
                                }
                            }
                        });
                    }

                    @Override
                    public void onUseClick(OnlineMusic music) {
                        // The dialog is created once and reused for later taps. Its callback ends
                        // the activity with the downloaded path.
                        if (dialogMusicDownload == null) {
                            dialogMusicDownload = new DialogMusicDownload(OnLineCategoryActivity.this, new DialogMusicDownload.IOnDownloadListener() {
                                @Override
                                public void onOver(String path) {
                                    Intent it = new Intent();
                                    it.putExtra("path", path);
                                    setResult(RESULT_OK, it);
                                    finish();
                                }
                            });
                        }
                        dialogMusicDownload.download(music);
                    }
                });
            }
        });
    }

    @Override
    public void data(List<OnlineMusic> onlineMusics) {
        mrl_refresh.finishRefresh();
        // A full page of 10 enables load-more. A page of 7 means there is nothing further to load.
        mrl_refresh.setLoadMore(onlineMusics.size() == 10);
        adapter.addData(onlineMusics);
        adapter.notifyDataSetChanged();
        // Whether the empty layout shows depends on every loaded page, not just this one.
        if (adapter.getData().isEmpty()) {
            emptyLayoutHelper.show();
        } else {
            emptyLayoutHelper.hide();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        VoiceUtil.release();
    }

    /**
     * Only the tracked track's status changes, but notifyDataSetChanged redraws every row.
     */
    private void changePlayStatus(final int status) {
        if (onlineMusic != null) {
            onlineMusic.setStatus(status);
            adapter.notifyDataSetChanged();
        }
    }

    private MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            changePlayStatus(2);
        }
    };

    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            playOver();
        }
    };

    private MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            ToastManager.getInstance().showToast("播放错误");
            playOver();
            // Returning false makes MediaPlayer also call the completion listener, so playOver can
            // run a second time.
            return false;
        }
    };

    /**
     * The status is reset to 0 but onlineMusic is kept. The release is posted so it runs after the
     * current callback returns.
     */
    private void playOver() {
        if (onlineMusic != null) {
            onlineMusic.setStatus(0);
            adapter.notifyDataSetChanged();
        }
        rv_content.post(new Runnable() {
            @Override
            public void run() {
                VoiceUtil.release();
            }
        });
    }
}
