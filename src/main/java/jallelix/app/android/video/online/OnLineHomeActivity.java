/*
 * Shows the online music home screen: a paged grid of eight fixed song categories, a search box,
 * and rank sections whose songs can be previewed or picked. Category taps, searches and the rank
 * 'all' link each open OnLineCategoryActivity for result with request code 999. Any RESULT_OK that
 * comes back is passed up unchanged before this screen finishes. Previews play through VoiceUtil,
 * and the onlineMusic field tracks the one song whose status (0 idle, 1 loading, 2 playing) drives
 * its row's look, with each change refreshing the rank adapter. Picking a song downloads it
 * through DialogMusicDownload and returns its path as the result.
 */
package jallelix.app.android.video.online;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gcssloop.widget.PagerGridLayoutManager;
import com.gcssloop.widget.PagerGridSnapHelper;

import jallelix.app.android.R;
import jallelix.app.android.common.BaseAdapter;
import jallelix.app.android.common.BaseHolder;
import jallelix.app.android.video.online.bean.OnlineMusic;
import jallelix.app.android.video.online.bean.OnlineRank;
import jallelix.app.android.video.online.bean.OnlineType;
import jallelix.app.android.video.online.holder.OnlineMusicHolder;
import jallelix.app.android.video.online.holder.OnlineRankHolder;
import jallelix.app.android.video.online.holder.OnlineTypeHolder;
import jallelix.app.android.video.online.iview.IOnlineHomeView;
import jallelix.app.android.video.online.presenter.OnlineHomePresenter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import xlj.lib.android.base.component.BaseActivity;
import xlj.lib.android.base.toastcompat.ToastManager;
import xlj.lib.android.base.view.OnRecycleItemClickListener;

public class OnLineHomeActivity extends BaseActivity implements IOnlineHomeView {
    private OnlineHomePresenter presenter;
    private EditText et_search;
    private ImageView iv_clear;
    private TextView tv_search;
    private RecyclerView rv_type;
    private RecyclerView rv_rank;
    private BaseAdapter<OnlineType> adapter;
    private BaseAdapter<OnlineRank> adapterRank;
    private List<OnlineType> typeList = new ArrayList<>();
    /**
     * The song currently previewed, or null before the first tap; playback ending does not clear
     * it, so later status changes still apply to it. Only rank rows set it, so whenever it is
     * non-null adapterRank already exists.
     */
    private OnlineMusic onlineMusic;

    /**
     * Uses rv_type and presenter, which initView assigns, so it needs initView to have run first.
     */
    @Override
    protected void initData(Intent intent) {
        // The click handler looks entries up by adapter position, so list order is grid order;
        // each entry's id and title are what the category screen receives.
        typeList.add(new OnlineType(1, "热歌", R.drawable.online_hot));
        typeList.add(new OnlineType(2, "新歌", R.drawable.online_new));
        typeList.add(new OnlineType(3, "流行", R.drawable.online_common));
        typeList.add(new OnlineType(4, "古风", R.drawable.online_ancients));
        typeList.add(new OnlineType(5, "怀旧经典", R.drawable.online_reminiscence));
        typeList.add(new OnlineType(6, "民谣", R.drawable.online_ballad));
        typeList.add(new OnlineType(7, "纯音乐", R.drawable.online_music));
        typeList.add(new OnlineType(8, "古典音乐", R.drawable.online_classical));
        // Two rows by four columns per page, so these eight categories fill exactly one page; the
        // snap helper stops swipes on page boundaries.
        rv_type.setLayoutManager(new PagerGridLayoutManager(2, 4, 1));
        PagerGridSnapHelper pagerGridSnapHelper = new PagerGridSnapHelper();
        pagerGridSnapHelper.attachToRecyclerView(rv_type);
        rv_type.setAdapter(adapter = new BaseAdapter<OnlineType>() {
            @NonNull
            @Override
            public BaseHolder<OnlineType> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new OnlineTypeHolder(LayoutInflater.from(OnLineHomeActivity.this).inflate(R.layout.item_online_type, parent, false), new OnRecycleItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        Intent intent = new Intent(OnLineHomeActivity.this, OnLineCategoryActivity.class);
                        intent.putExtra("id", typeList.get(position).getId());
                        intent.putExtra("title", typeList.get(position).getTitle());
                        // 999 is the request code onActivityResult checks, so a song picked in the
                        // category screen flows back through this screen.
                        startActivityForResult(intent, 999);
                    }

                    @Override
                    public void onItemLongClick(int position) {

                    }
                });
            }
        });
        adapter.setData(typeList);
        adapter.notifyDataSetChanged();
        // Until rankData is called with data, the rank list stays empty.
        presenter.list();
    }

    @Override
    protected void initView() {
        // Created here because initData calls presenter.list().
        presenter = new OnlineHomePresenter(this);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        et_search = findViewById(R.id.et_search);
        iv_clear = findViewById(R.id.iv_clear);
        tv_search = findViewById(R.id.tv_search);
        rv_type = findViewById(R.id.rv_type);
        rv_rank = findViewById(R.id.rv_rank);

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                iv_clear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_search.setText("");
            }
        });
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed, so a query of only spaces is ignored; a search sends 'content' instead
                // of an id and title.
                String content = et_search.getText().toString().trim();
                if (TextUtils.isEmpty(content))
                    return;
                Intent intent = new Intent(OnLineHomeActivity.this, OnLineCategoryActivity.class);
                intent.putExtra("content", content);
                startActivityForResult(intent, 999);
            }
        });
    }

    /**
     * Builds a new adapter on each call, replacing any earlier one, so adapterRank always refers
     * to the list on screen. Each rank row gets this activity, so its 'all' link returns results
     * here, plus one shared listener that handles previews and picks.
     */
    @Override
    public void rankData(List<OnlineRank> list) {
        rv_rank.setLayoutManager(new LinearLayoutManager(this));
        rv_rank.setAdapter(adapterRank = new BaseAdapter<OnlineRank>() {
            @NonNull
            @Override
            public BaseHolder<OnlineRank> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new OnlineRankHolder(LayoutInflater.from(OnLineHomeActivity.this).inflate(R.layout.item_online_rank, parent, false), OnLineHomeActivity.this, new OnlineMusicHolder.IOnItemClickListener() {
                    @Override
                    public void onItemClick(final OnlineMusic onlineMusic) {
                        // Tapping a new song first resets the old row to idle and queues a player
                        // release; that release is posted to rv_rank before the play task below,
                        // so the old player is released before the new one starts.
                        if (OnLineHomeActivity.this.onlineMusic != null) {
                            playOver();
                        }
                        OnLineHomeActivity.this.onlineMusic = onlineMusic;
                        // Status 1 shows the row's loading spinner until onPrepared sets 2.
                        changePlayStatus(1);
                        rv_rank.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // A song already cached as its id plus .mp3 in this external
                                    // folder plays from disk, otherwise it streams from songUrl;
                                    // mkdirs creates the folder on first use.
                                    File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/redgrass/txvodcache/music");
                                    if (!dir.exists())
                                        dir.mkdirs();
                                    final File file = new File(dir, OnLineHomeActivity.this.onlineMusic.getId()+".mp3");
                                    if (file.exists()) {
                                        VoiceUtil.play(OnLineHomeActivity.this, file, onPreparedListener, onCompletionListener, onErrorListener);
                                    } else {
                                        VoiceUtil.play(OnLineHomeActivity.this.onlineMusic.getSongUrl(), onPreparedListener, onCompletionListener, onErrorListener);
                                    }
                                } catch (IOException e) {
                                    // On a file error the user sees an error toast and playOver
                                    // resets the row.
                                    e.printStackTrace();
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
                    public void onUseClick(OnlineMusic onlineMusic) {
                        // One download dialog is created lazily and reused for later picks; its
                        // onOver hands the downloaded path back as this screen's RESULT_OK and
                        // closes it.
                        if (dialogMusicDownload == null) {
                            dialogMusicDownload = new DialogMusicDownload(OnLineHomeActivity.this, new DialogMusicDownload.IOnDownloadListener() {
                                @Override
                                public void onOver(String path) {
                                    Intent intent = new Intent();
                                    intent.putExtra("path", path);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            });
                        }
                        dialogMusicDownload.download(onlineMusic);
                    }
                });
            }
        });
        adapterRank.setData(list);
        adapterRank.notifyDataSetChanged();
    }

    private DialogMusicDownload dialogMusicDownload;
    /**
     * Callbacks shared by every preview: prepared moves the row to status 2, while completion and
     * errors set it back to 0 and release the player.
     */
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
            // Returning false makes MediaPlayer also call the completion listener, so playOver may
            // run again from onCompletion.
            return false;
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops whenever the screen leaves the foreground, and the chosen row, if any,
        // goes back to idle.
        VoiceUtil.release();
        changePlayStatus(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results from the category screen's code 999 are passed on, with their data given
        // unchanged to this screen's caller.
        if (resultCode == RESULT_OK && requestCode == 999) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * 设置播放状态
     *
     * @param status 状态 0未播放 1加载中 2播放中
     */
    private void changePlayStatus(int status) {
        // Does nothing before a song is chosen, which also keeps adapterRank from being touched
        // before rankData.
        if (onlineMusic != null) {
            onlineMusic.setStatus(status);
            adapterRank.notifyDataSetChanged();
        }
    }

    private void playOver() {
        if (onlineMusic != null) {
            onlineMusic.setStatus(0);
            adapterRank.notifyDataSetChanged();
        }
        // Posted rather than run at once, so the release happens after the current callback
        // returns and ahead of any play task queued after it.
        rv_rank.post(new Runnable() {
            @Override
            public void run() {
                VoiceUtil.release();
            }
        });
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_online_home;
    }
}
