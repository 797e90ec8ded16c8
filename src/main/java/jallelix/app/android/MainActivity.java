/*
 * Hosts the feed fragment under a tab bar and, on start, acts on the stored session. The contacts
 * and profile tabs ask UserToken.isLogged first and open their screens only when it returns true.
 * The music tab always opens its screen, and a path picked there comes back through
 * onActivityResult, matched by REQUEST_MUSIC.
 */
package jallelix.app.android;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import jallelix.app.android.contact.ContactActivity;
import jallelix.app.android.login.UserToken;
import jallelix.app.android.modle.bean.UserInfo;
import jallelix.app.android.user.UserDetailActivity;
import jallelix.app.android.user.settings.safety.bind.BindPhoneActivity;
import jallelix.app.android.video.MainFragment;
import jallelix.app.android.video.online.OnLineHomeActivity;

import xlj.lib.android.base.component.BaseActivity;
import xlj.lib.android.base.toastcompat.ToastManager;

/**
 * The launcher: the video feed under a bottom tab bar whose tabs open contacts, online music and the
 * user's own page.
 */
public class MainActivity extends BaseActivity {
    /**
     * Ties the music screen's result back to onActivityResult; the value only has to match the one
     * checked there.
     */
    private static final int REQUEST_MUSIC = 1;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        // The feed is the only fragment this activity adds; the tabs start separate activities
        // rather than swapping fragments.
        getSupportFragmentManager().beginTransaction().add(R.id.main_container, new MainFragment()).commit();
        findViewById(R.id.tab_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Contacts open only when isLogged returns true; otherwise this listener does
                // nothing more.
                if (UserToken.getDefault().isLogged(MainActivity.this)) {
                    startActivity(new Intent(MainActivity.this, ContactActivity.class));
                }
            }
        });
        findViewById(R.id.tab_music).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(MainActivity.this, OnLineHomeActivity.class), REQUEST_MUSIC);
            }
        });
        findViewById(R.id.tab_me).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserToken.getDefault().isLogged(MainActivity.this)) {
                    // The own page opens through the same toDetail entry that other users' pages
                    // use, keyed by the stored user's id.
                    UserDetailActivity.toDetail(MainActivity.this, UserToken.getDefault().getUser().getId());
                }
            }
        });
    }

    /**
     * A signed-in user's red-packet socket opens; one with no mobile must bind one first.
     */
    @Override
    protected void initData(Intent intent) {
        UserInfo user = UserToken.getDefault().getUser();
        if (user != null) {
            // The socket starts before the bind check, so it also starts while the bind screen is
            // being opened.
            UserToken.getDefault().startRedPacket(this);
        }
        if (user != null && TextUtils.isEmpty(user.getMobile())) {
            Intent bind = new Intent(this, BindPhoneActivity.class);
            // src tells the bind screen that it was opened from here.
            bind.putExtra("src", "main");
            startActivity(bind);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled music screen or any other request code is ignored; on success the picked
        // path is shown as a toast.
        if (requestCode == REQUEST_MUSIC && resultCode == RESULT_OK) {
            ToastManager.getInstance().showToast(data.getStringExtra("path"));
        }
    }
}
