/*
 * Profile screen for the user whose id comes in the intent: it loads the profile with UserModle to
 * fill the header and lists that user's videos in one RecyclerView shared by the works and likes
 * tabs. Each tab has its own LoadVideoProxy; the proxy field points at the active one, refresh and
 * load-more go to it, and results come back through freshList and addList. Following goes through
 * VideoPresenter and reloads the profile on success. initData relies on the views found in
 * initView and creates the proxies the listeners set there use.
 */
package jallelix.app.android.user;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

import jallelix.app.android.R;
import jallelix.app.android.common.BaseAdapter;
import jallelix.app.android.common.BaseHolder;
import jallelix.app.android.common.IListView;
import jallelix.app.android.common.PresenterListener;
import jallelix.app.android.login.UserToken;
import jallelix.app.android.modle.DataCallBack;
import jallelix.app.android.modle.bean.IVideo;
import jallelix.app.android.modle.bean.User;
import jallelix.app.android.modle.bean.UserInfo;
import jallelix.app.android.modle.impl.UserModleImpl;
import jallelix.app.android.modle.mi.UserModle;
import jallelix.app.android.user.dynamic.DynamicHolder;
import jallelix.app.android.user.settings.safety.SafetyAndAccountActivity;
import jallelix.app.android.video.player.LoadVideoProxy;
import jallelix.app.android.video.player.PlayVideoManager;
import jallelix.app.android.video.player.VideoPresenter;

import java.util.List;

import xlj.lib.android.base.component.BaseActivity;
import xlj.lib.android.base.toastcompat.ToastManager;
import xlj.lib.android.base.utils.GlideUtils;

/**
 * A user's page: avatar, name, follow and fan counts, follow button (settings on the user's own
 * page), and the works and likes tabs.
 */
public class UserDetailActivity extends BaseActivity implements IListView<IVideo> {
    /**
     * -1 when the intent carries no userId extra.
     */
    private long userId;
    /**
     * Last profile reply; null until the first load succeeds, and follow() does nothing while it
     * is null.
     */
    private UserInfo userInfo;
    private ImageView userLogo;
    private TextView nicknameTV;
    private TextView countsTV;
    private TextView followBtn;
    private View worksTab;
    private View lovesTab;
    private MaterialRefreshLayout mrl_refresh;
    private BaseAdapter<IVideo> adapter;
    private LoadVideoProxy worksProxy;
    private LoadVideoProxy lovesProxy;
    /**
     * The active tab's proxy; set only by showTab, and it is what refresh and load-more act on.
     */
    private LoadVideoProxy proxy;
    private UserModle userModle = new UserModleImpl();
    private VideoPresenter videoPresenter = new VideoPresenter(this);

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_user_detail;
    }

    @Override
    protected void initView() {
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        userLogo = findViewById(R.id.user_logo);
        nicknameTV = findViewById(R.id.nickname);
        countsTV = findViewById(R.id.counts);
        followBtn = findViewById(R.id.btn_follow);
        followBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                follow();
            }
        });
        findViewById(R.id.btn_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UserDetailActivity.this, SafetyAndAccountActivity.class));
            }
        });
        worksTab = findViewById(R.id.tab_works);
        lovesTab = findViewById(R.id.tab_loves);
        View.OnClickListener tabListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any click not from worksTab selects the likes tab.
                showTab(v == worksTab ? worksProxy : lovesProxy);
            }
        };
        worksTab.setOnClickListener(tabListener);
        lovesTab.setOnClickListener(tabListener);
        mrl_refresh = findViewById(R.id.mrl_refresh);
        mrl_refresh.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // A refresh reloads the header and the active tab's first page together; the two
                // requests are independent and may finish in either order.
                loadInfo();
                proxy.freshData();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                proxy.loadMore();
            }
        });
        RecyclerView rv_content = findViewById(R.id.rv_content);
        rv_content.setLayoutManager(new LinearLayoutManager(this));
        rv_content.setAdapter(adapter = new BaseAdapter<IVideo>() {
            @NonNull
            @Override
            public BaseHolder<IVideo> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new DynamicHolder(LayoutInflater.from(UserDetailActivity.this).inflate(R.layout.item_dynamic, parent, false), UserDetailActivity.this);
            }
        });
    }

    @Override
    protected void initData(Intent intent) {
        userId = intent.getLongExtra("userId", -1);
        // own compares userId with the signed-in user: on one's own page the settings button shows
        // and the follow button hides, so follow() cannot be reached there.
        boolean own = UserToken.getDefault().isCurrentUser(userId);
        findViewById(R.id.btn_settings).setVisibility(own ? View.VISIBLE : View.GONE);
        followBtn.setVisibility(own ? View.GONE : View.VISIBLE);
        // Both proxies share the user id and the second argument; only the first differs, 1 for
        // works and 2 for likes.
        worksProxy = new LoadVideoProxy(this, 1, 1, userId);
        lovesProxy = new LoadVideoProxy(this, 2, 1, userId);
        loadInfo();
        // Opening the page selects the works tab, which loads its first page.
        showTab(worksProxy);
    }

    /**
     * Fetches the profile and redraws the header from it; it runs at start, on each refresh and
     * after each successful follow change.
     */
    private void loadInfo() {
        userModle.userInfo(UserToken.getDefault().getToken(), userId, new DataCallBack<UserInfo>() {
            @Override
            public void onGetData(UserInfo data) {
                super.onGetData(data);
                userInfo = data;
                GlideUtils.loadCircleImage(UserDetailActivity.this, data.getImage(), userLogo, R.drawable.icon_head);
                nicknameTV.setText(data.getNickName());
                // Follow and fan counts share one line after their labels; with 12 follows and 3
                // fans, 12 follows the first label and 3 the second.
                countsTV.setText("关注 " + data.getFollowCounts() + "   粉丝 " + data.getFansCounts());
                // The label comes from meFollowTa in the reply, so it changes only when a profile
                // reload finishes, not on the tap itself.
                followBtn.setText(data.meFollowTa() ? "已关注" : "关注");
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
                // On failure the header keeps its old values and userInfo keeps the previous
                // reply.
                ToastManager.getInstance().showToast(msg);
            }
        });
    }

    /**
     * Switching tabs always reloads the chosen tab's first page, even one loaded before, and marks
     * only that tab selected.
     */
    private void showTab(LoadVideoProxy tab) {
        proxy = tab;
        worksTab.setSelected(tab == worksProxy);
        lovesTab.setSelected(tab == lovesProxy);
        tab.freshData();
    }

    /**
     * Follows or unfollows through VideoPresenter, which tells the feed with VideoEvent type 1; signed
     * out, registration opens instead.
     */
    private void follow() {
        // A tap before the first profile reply arrives is ignored.
        if (userInfo == null || !UserToken.getDefault().isLogged(this)) {
            return;
        }
        // A User is built from the last profile reply because the presenter takes a User, not a
        // UserInfo.
        User user = new User();
        user.setUserId(userId);
        user.setNickname(userInfo.getNickName());
        user.setImage(userInfo.getImage());
        PresenterListener listener = new PresenterListener() {
            @Override
            public void onSuccess() {
                // Success reloads the profile to pick up the new follow state and counts instead
                // of changing them here.
                loadInfo();
            }

            @Override
            public void onFail(String msg) {
                ToastManager.getInstance().showToast(msg);
            }
        };
        // The call depends on the follow state of the last loaded profile; until the reload after
        // a change finishes, meFollowTa still holds the old state.
        if (userInfo.meFollowTa()) {
            videoPresenter.cancelFollowUser(user, listener);
        } else {
            videoPresenter.followUser(user, listener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes this activity, the same key its DynamicHolder rows use.
        PlayVideoManager.getInstance().onShow(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PlayVideoManager.getInstance().onHide(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PlayVideoManager.getInstance().destroy(this);
    }

    @Override
    public void freshList(List<IVideo> list, boolean isLoadMore) {
        // Unlike the search page, no empty layout is shown when a tab has no videos.
        adapter.setData(list);
        adapter.notifyDataSetChanged();
        mrl_refresh.finishRefresh();
        mrl_refresh.setLoadMore(isLoadMore);
    }

    @Override
    public void addList(List<IVideo> list, boolean isLoadMore) {
        // Appends the next page of the active tab and lets isLoadMore switch pull-up loading off
        // on the last page.
        adapter.addData(list);
        adapter.notifyDataSetChanged();
        mrl_refresh.finishRefreshLoadMore();
        mrl_refresh.setLoadMore(isLoadMore);
    }

    /**
     * Starts this screen for a user; the id goes in the userId extra as a long, which matches the
     * getLongExtra read in initData.
     */
    public static void toDetail(Context context, long userId) {
        Intent intent = new Intent(context, UserDetailActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }
}
