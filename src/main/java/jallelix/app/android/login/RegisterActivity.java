/*
 * Registration screen where the user enters a phone, an SMS code and an optional invite code, and
 * RegisterPresenter makes the requests. A code request disables the button until onCodeSend either
 * enables it again or starts the 60-second countdown. A successful registration shows its message
 * and opens PasswordLoginActivity. The underlined login link opens the same screen and also
 * finishes this one.
 */
package jallelix.app.android.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import jallelix.app.android.R;

import xlj.lib.android.base.component.BaseActivity;
import xlj.lib.android.base.toastcompat.ToastManager;
import xlj.lib.android.base.utils.TaskPool;

/**
 * @ClassName RegisterActivity
 */
public class RegisterActivity extends BaseActivity implements ICodeView, IRegisterView {

    private TextView tv_login;
    private EditText phoneET;
    private EditText codeET;
    private EditText inviteET;
    private TextView codeBTN;

    private RegisterPresenter registerPresenter;
    @Override
    protected void initData(Intent data) {

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tv_login = findViewById(R.id.tv_login);
        // setFlags replaces every paint flag with the underline flag alone, rather than adding it
        // to the existing ones.
        tv_login.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PasswordLoginActivity.toLogin(RegisterActivity.this);
                // finish takes registration off the back stack, so Back from the login screen does
                // not return here.
                finish();
            }
        });
        findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
        phoneET = findViewById(R.id.phone_et);
        codeET = findViewById(R.id.code_et);
        inviteET = findViewById(R.id.et_invite);
        codeBTN = findViewById(R.id.code_btn);
        codeBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codeAction();
            }
        });
        registerPresenter = new RegisterPresenter(this,this);
    }

    public static void toRegister(Context context) {
        if (context != null) {
            context.startActivity(new Intent(context,RegisterActivity.class));
        }
    }

    private void register() {
        String phone = phoneET.getText().toString();
        String code = codeET.getText().toString();
        // Only a minimum of 11 characters is checked; the invite code is optional and is not
        // checked.
        if (phone.length() < 11) {
            ToastManager.getInstance().showToast("手机号长度不够");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastManager.getInstance().showToast("请输入验证码");
            return;
        }
        // The trimmed invite text is passed as inviteCode.
        registerPresenter.register(phone,code,inviteET.getText().toString().trim());
    }

    private void codeAction() {
        String phone = phoneET.getText().toString();
        if (phone.length() < 11) {
            ToastManager.getInstance().showToast("手机号长度不够");
            return;
        }
        // Disabled before the request so repeated taps cannot send twice.
        codeBTN.setEnabled(false);
        registerPresenter.sendCode(phone);
    }

    /**
     * Counts down once per second on the main thread, and the isDestroyed check ends the chain
     * once the screen is gone. From 60 the label shows 59S through 0S, then the button is enabled
     * again with its original text.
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
            // 60 because codeCount shows i-1 first.
            codeCount(60);
        } else {
            codeBTN.setEnabled(true);
        }
    }

    @Override
    public void onRegister(boolean success, String msg) {
        // The message is shown for success and failure alike. On success the login screen opens,
        // but this one is not finished.
        ToastManager.getInstance().showToast(msg);
        if (success) {
            PasswordLoginActivity.toLogin(this);
        }
    }
}
