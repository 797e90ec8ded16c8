/*
 * Lets the signed-in user set a new password with a code sent to the mobile cached in UserToken.
 * initData loads that number, and the code button asks LoginPresenter to send a password code. The
 * presenter answers through onCodeSend and onLogged, the ICodeView and ILoginView methods this
 * activity implements. The code button stays disabled from the tap until the send fails or the
 * 60-second countdown ends. Both inputs are checked locally before updatePassword is called with
 * the same number.
 */
package jallelix.app.android.user.settings.safety.update;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import jallelix.app.android.R;
import jallelix.app.android.login.ICodeView;
import jallelix.app.android.login.ILoginView;
import jallelix.app.android.login.LoginPresenter;
import jallelix.app.android.login.UserToken;

import xlj.lib.android.base.component.BaseActivity;
import xlj.lib.android.base.toastcompat.ToastManager;
import xlj.lib.android.base.utils.StatusBarUtil;
import xlj.lib.android.base.utils.TaskPool;

/**
 * Sets a new password with a code (type 2) sent to the signed-in user's bound mobile.
 */
public class UpdatePasswordActivity extends BaseActivity implements ICodeView, ILoginView {

    private EditText passwordET;

    private EditText codeET;

    private TextView codeBTN;

    private LoginPresenter loginPresenter;

    /**
     * Set in initData from UserToken rather than typed by the user; the code request and the
     * update both use it.
     */
    private String phone;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_update_password;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarDarkTheme(this, false);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.sure_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sureAction();
            }
        });
        passwordET = findViewById(R.id.password_et);
        codeET = findViewById(R.id.code_et);
        codeBTN = findViewById(R.id.code_btn);
        codeBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at tap time. onCodeSend re-enables it on failure; otherwise codeCount
                // keeps it off until the countdown ends.
                codeBTN.setEnabled(false);
                loginPresenter.sendPasswordCode(phone);
            }
        });
        // Created after the listeners are attached; that order is fine because it is used only on
        // taps, which come after initView returns.
        loginPresenter = new LoginPresenter(this, this);
    }

    @Override
    protected void initData(Intent intent) {
        phone = UserToken.getDefault().getUser().getMobile();
    }

    private void sureAction() {
        String password = passwordET.getText().toString();
        // The code is only checked for being empty; its format is left to the server.
        if (TextUtils.isEmpty(codeET.getText())) {
            ToastManager.getInstance().showToast("请输入验证码");
            return;
        }
        // The bounds are inclusive: 8 and 20 characters pass, while 7 or 21 are refused.
        if (password.length() < 8 || password.length() > 20) {
            ToastManager.getInstance().showToast("密码长度在8～20位噢");
            return;
        }
        loginPresenter.updatePassword(phone, codeET.getText().toString(), password);
    }

    /**
     * Same countdown as the sign-in screens: 59S to 0S, then the button comes back.
     */
    private void codeCount(final int i) {
        final int now = i - 1;
        if (now >= 0) {
            codeBTN.setText(now + "S");
            TaskPool.myPool().postTaskOnMainDelay(new Runnable() {
                @Override
                public void run() {
                    // Stops the chain once the activity is destroyed, so no tick touches a dead
                    // view.
                    if (!isDestroyed()) {
                        codeCount(now);
                    }
                }
            }, 1000L);
        } else {
            codeBTN.setEnabled(true);
            codeBTN.setText("获取验证码");
        }
    }

    @Override
    public void onCodeSend(boolean success) {
        if (success) {
            // Starting at 60 shows 59S first, then one step per second until the button returns.
            codeCount(60);
        } else {
            codeBTN.setEnabled(true);
        }
    }

    /**
     * On success the user is signed in again with the new password; back to the account screen.
     */
    @Override
    public void onLogged(boolean success, String msg) {
        // The presenter's message is shown for both outcomes; only success closes the screen.
        ToastManager.getInstance().showToast(msg);
        if (success) {
            finish();
        }
    }
}
