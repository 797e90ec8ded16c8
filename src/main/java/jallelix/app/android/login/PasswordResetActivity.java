/*
 * Last step of a password reset: the user enters the SMS code and a new password for a phone
 * passed in as the "mobile" extra. initData reads that phone, shows it in the prompt and starts
 * the countdown straight away. PasswordLoginActivity opens this screen only after a successful
 * send. The code button can request another reset code. sureAction validates the input before
 * calling LoginPresenter.updatePassword. Results come back through onCodeSend and onLogged.
 */
package jallelix.app.android.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import jallelix.app.android.MainActivity;
import jallelix.app.android.R;

import xlj.lib.android.base.component.BaseActivity;
import xlj.lib.android.base.toastcompat.ToastManager;
import xlj.lib.android.base.utils.StatusBarUtil;
import xlj.lib.android.base.utils.TaskPool;

/**
 * @ClassName PasswordResetActivity
 */
public class PasswordResetActivity extends BaseActivity implements ICodeView, ILoginView {

    private EditText passwordET;

    private EditText codeET;

    private TextView codeBTN;

    private TextView textCenter;

    private LoginPresenter loginPresenter;

    private String phone;
    @Override
    protected void initData(Intent data) {
        // The phone is fixed for the life of the screen; no field lets the user change it.
        phone = data.getStringExtra("mobile");
        textCenter.setText("已向手机"+"+86"+phone+"发送验证码");
        // Disabled and counting from the start, to match the code that was sent just before this
        // screen opened.
        codeBTN.setEnabled(false);
        codeCount(60);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_password_reset;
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
        findViewById(R.id.sure_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sureAction();
            }
        });
        passwordET = findViewById(R.id.password_et);
        codeET = findViewById(R.id.code_et);
        codeBTN = findViewById(R.id.code_btn);
        textCenter = findViewById(R.id.text_center);
        codeBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codeAction();
            }
        });
        loginPresenter = new LoginPresenter(this,this);
    }

    private void sureAction() {
        String password = passwordET.getText().toString();
        String code = codeET.getText().toString();
        // phone comes from the extra, so this check fails only when the caller passed a value
        // shorter than 11 characters.
        if (phone.length() < 11) {
            ToastManager.getInstance().showToast("手机号长度不够");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastManager.getInstance().showToast("请输入验证码");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastManager.getInstance().showToast("请输入密码");
            return;
        }
        // Only a minimum of 8 characters is checked here; the upper length is not tested.
        if (password.length()<8)
        {
            ToastManager.getInstance().showToast("密码长度在8～20位噢");
            return;
        }
        loginPresenter.updatePassword(phone,code,password);
    }

    private void codeAction() {
        if (phone.length() < 11) {
            ToastManager.getInstance().showToast("手机号长度不够");
            return;
        }
        // Disabled before the request; onCodeSend re-enables it on failure or starts a new
        // countdown on success.
        codeBTN.setEnabled(false);
        loginPresenter.sendPasswordCode(phone);
    }

    /**
     * Shows i-1, then calls itself again one second later on the main thread while the screen is
     * alive. After 0 it restores the button. Starting at 60, the label runs from 59S down to 0S.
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
    public void onCodeSend(boolean success) {
        if (success) {
            codeCount(60);
        } else {
            codeBTN.setEnabled(true);
        }
    }

    @Override
    public void onLogged(boolean success, String msg) {
        if (success) {
            // On success MainActivity is started; this screen is not finished here.
            startActivity(new Intent(this, MainActivity.class));
        } else {
            ToastManager.getInstance().showToast(msg);
        }
    }

    public static void toActivity(Context context, String phone) {
        if (context != null) {
            Intent intent = new Intent(context, PasswordResetActivity.class);
            // The key "mobile" must match the one initData reads.
            intent.putExtra("mobile",phone);
            context.startActivity(intent);
        }
    }
}
