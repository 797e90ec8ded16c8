/*
 * Hosts the phone-binding steps in the fl_container view, starting with the current-number check
 * fragment when the logged-in user has a mobile and with the bind fragment otherwise. Each public
 * fragment method creates its fragment once and adds it to that container. A "src" extra equal to
 * "main" changes both exits: the on-screen back button logs out and restarts at RegisterActivity,
 * while system back sends the app to the home screen.
 */
package jallelix.app.android.user.settings.safety.bind;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import jallelix.app.android.R;
import jallelix.app.android.login.RegisterActivity;
import jallelix.app.android.login.UserToken;

import xlj.lib.android.base.component.BaseActivity;
import xlj.lib.android.base.utils.StatusBarUtil;

public class BindPhoneActivity extends BaseActivity {


    /**
     * Null when the extra is absent; only "main" is tested, and "main".equals keeps a null from
     * throwing.
     */
    private String src;
    private BindPhoneFragment bindPhoneFragment;
    private CheckNowPhoneFragment checkNowPhoneFragment;
    private BindNewPhoneFragment bindNewPhoneFragment;

    @Override
    protected void initData(Intent intent) {
        src = intent.getStringExtra("src");

        // Starting empty sends a missing user down the unbound branch, and TextUtils.isEmpty also
        // treats a null mobile as unbound.
        String phone = "";
        if (UserToken.getDefault().getUser()!=null){
            phone = UserToken.getDefault().getUser().getMobile();
        }

        if (!TextUtils.isEmpty(phone)){//已绑定
            checkNowPhoneFragment();
        }else{//未绑定手机号
            bindPhoneFragment();
        }


    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarDarkTheme(this, false);

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("main".equals(src)) {
                    UserToken.getDefault().clearToken();

                    Intent intent = new Intent(BindPhoneActivity.this, RegisterActivity.class);
                    // NEW_TASK with CLEAR_TASK removes every activity already in the task, so the
                    // register screen becomes the only one and back cannot return here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    onBackPressed();
                }
            }
        });
    }


    @Override
    public void onBackPressed() {

        if ("main".equals(src)) {

            // Launching the home screen moves the app to the background without finishing this
            // activity, so back cannot leave the binding step for the rest of the app.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        } else {
            super.onBackPressed();
        }
    }

    public void bindPhoneFragment() {
        if (bindPhoneFragment == null) {
            bindPhoneFragment = new BindPhoneFragment();
        }

        // add rather than replace, and with no back-stack entry, so a later step's fragment is
        // layered over this one in the container.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, bindPhoneFragment).commit();
    }

    public void checkNowPhoneFragment() {

        if (checkNowPhoneFragment == null) {
            checkNowPhoneFragment = new CheckNowPhoneFragment();
        }

        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, checkNowPhoneFragment).commit();
    }

    public void bindNewPhoneFragment() {

        if (bindNewPhoneFragment == null) {
            bindNewPhoneFragment = new BindNewPhoneFragment();
        }

        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, bindNewPhoneFragment).commit();
    }

}
