/*
 * Phone-and-SMS-code login screen that also offers WeChat login through LoginShare. Button taps
 * validate the input and call LoginPresenter, which reports back through onCodeSend and onLogged.
 * WeChat authorization results arrive through the OnLoginshareListener callbacks, and a returned
 * token is handed on to loginWithWechat. The code button is disabled when a request starts. It is
 * enabled again when the send fails, or when the 60-second countdown started by a successful send
 * runs out.
 */
package jallelix.app.android.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blackchopper.loginshare.impl.LoginShare;
import com.blackchopper.loginshare.interfaces.OnLoginshareListener;
import com.blackchopper.loginshare.model.Type;

import jallelix.app.android.MainActivity;
import jallelix.app.android.R;

import xlj.lib.android.base.component.BaseActivity;
import xlj.lib.android.base.toastcompat.ToastManager;
import xlj.lib.android.base.utils.StatusBarUtil;
import xlj.lib.android.base.utils.TaskPool;

/**
 * @ClassName LoginActivity
 */
public class LoginActivity extends BaseActivity implements ICodeView, ILoginView, OnLoginshareListener {

    private EditText phoneET;

    private EditText codeET;

    private TextView codeBTN;

    private LoginPresenter loginPresenter;
    private LoginShare loginShare;

    @Override
    protected void initData(Intent data) {

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarDarkTheme(this, false);
        findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginAction();
            }
        });
        phoneET = findViewById(R.id.phone_et);
        codeET = findViewById(R.id.code_et);
        codeBTN = findViewById(R.id.code_btn);
        // Registered here and unregistered in onDestroy, so the listener is held only while the
        // screen exists.
        loginShare = new LoginShare(this);
        loginShare.register(this);
        findViewById(R.id.btn_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginShare.launchWechatLogin();
            }
        });

        codeBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codeAction();
            }
        });
        loginPresenter = new LoginPresenter(this, this);
    }

    private void codeAction() {
        String phone = phoneET.getText().toString();
        // Only a minimum of 11 characters is checked. The content is not examined, so longer or
        // non-digit text still passes.
        if (phone.length() < 11) {
            ToastManager.getInstance().showToast("手机号长度不够");
            return;
        }
        // Disabled before the request so repeated taps cannot send twice; onCodeSend or the end of
        // the countdown enables it again.
        codeBTN.setEnabled(false);
        loginPresenter.sendCode(phone);
    }

    private void loginAction() {
        String phone = phoneET.getText().toString();
        String code = codeET.getText().toString();
        if (phone.length() < 11) {
            ToastManager.getInstance().showToast("手机号长度不够");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastManager.getInstance().showToast("请输入验证码");
            return;
        }
        loginPresenter.loginWithCode(phone,code);
    }

    /**
     * Shows i-1 seconds and then reschedules itself one second later on the main thread. The chain
     * stops once the value would go below zero, or once the screen is destroyed. Starting at 60,
     * the button shows 59S through 0S, then restores its label about 60 seconds in.
     */
    private void codeCount(final int i) {
        final int now = i - 1;
        if (now >= 0) {
            codeBTN.setText(now + "S");
            TaskPool.myPool().postTaskOnMainDelay(new Runnable() {
                @Override
                public void run() {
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
    protected void onDestroy() {
        super.onDestroy();
        loginShare.unRegister();
    }

    public static void toLogin(Context context) {
        // A null context is ignored and nothing is started.
        if (context != null) {
            context.startActivity(new Intent(context,LoginActivity.class));
        }
    }

    @Override
    public void onCodeSend(boolean success) {
        if (success) {
            // 60 because codeCount shows i-1 first, which gives a countdown from 59S to 0S.
            codeCount(60);
        } else {
            codeBTN.setEnabled(true);
        }
    }

    @Override
    public void onLogged(boolean success, String msg) {
        // On success MainActivity is started; this method does not finish the login screen.
        if (success) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            ToastManager.getInstance().showToast(msg);
        }
    }

    @Override
    public void onLoginSuccess(Type type, String openId,String token) {
        // Only the token is forwarded; the type and openId are not used here.
        loginPresenter.loginWithWechat(token);
    }

    @Override
    public void onLoginCancel(Type type) {
        ToastManager.getInstance().showToast("授权取消");
    }

    @Override
    public void onLoginError(Type type, int errorCode) {
        ToastManager.getInstance().showToast("授权失败");
    }

    /**
     * The share callbacks belong to the listener interface; this screen only logs in, so they do
     * nothing.
     */
    @Override
    public void onShareSuccess(Type type) {
    }

    @Override
    public void onShareCancel(Type type) {
    }

    @Override
    public void onShareError(Type type, int errorCode) {
    }
}
