/*
 * Phone-and-password login screen that also links to registration, SMS-code login, WeChat login
 * and a forgotten-password flow. The login button is restyled as the two fields change but is
 * never disabled, so loginAction runs its own checks before it calls
 * LoginPresenter.loginWithPassword. The forgotten-password path sends a reset code for the typed
 * phone and remembers that phone. When onCodeSend reports success, it opens PasswordResetActivity
 * with the remembered phone. The sendCode flag blocks a second reset request while one is pending,
 * and onCodeSend clears the flag whatever the outcome.
 */
package jallelix.app.android.login;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

public class PasswordLoginActivity extends BaseActivity implements ILoginView, ICodeView, OnLoginshareListener {
    private EditText phoneET;
    private EditText passwordET;
    private TextView loginBtn;
    private LoginPresenter loginPresenter;
    private LoginShare loginShare;
    /**
     * True between a reset-code request and its onCodeSend result; while it is set, forgetPassword
     * returns at once.
     */
    private boolean sendCode = false;
    /**
     * The phone the pending reset code was sent to.
     */
    private String codePhone;
    @Override
    protected void initData(Intent data) {

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_password_login;
    }

    @Override
    protected void initView() {
        // LoginShare is registered before the WeChat button gets its listener, and onDestroy
        // unregisters it.
        loginShare = new LoginShare(this);
        loginShare.register(this);

        StatusBarUtil.setStatusBarDarkTheme(this, false);
        findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        phoneET = findViewById(R.id.phone_et);
        passwordET = findViewById(R.id.password_et);
        loginBtn = findViewById(R.id.login_btn);
        phoneET.addTextChangedListener(textWatcher);
        passwordET.addTextChangedListener(textWatcher);
        findViewById(R.id.register_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PasswordLoginActivity.this, RegisterActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.password_login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the SMS-code LoginActivity on top of this one; this screen stays in the
                // back stack.
                Intent intent = new Intent(PasswordLoginActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });
        // Created before any click listener that uses it, because loginAction and forgetPassword
        // both call it.
        loginPresenter = new LoginPresenter(this,this);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginAction();
            }
        });
        findViewById(R.id.forget_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgetPassword();
            }
        });

        findViewById(R.id.btn_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginShare.launchWechatLogin();
            }
        });
    }

    private void forgetPassword() {
        if (sendCode) return;
        String phone = phoneET.getText().toString();
        if (phone.length() < 11) {
            ToastManager.getInstance().showToast("手机号长度不够");
            return;
        }
        // Saved before the request so onCodeSend uses this phone even if the field is edited while
        // the request is pending.
        codePhone = phone;
        loginPresenter.sendPasswordCode(phone);
        // Cleared only in onCodeSend, so until the presenter answers, further taps on the forget
        // button do nothing.
        sendCode = true;
    }

    private void loginAction() {
        String phone = phoneET.getText().toString();
        String password = passwordET.getText().toString();
        if (phone.length() < 11) {
            ToastManager.getInstance().showToast("手机号长度不够");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastManager.getInstance().showToast("请输入密码");
            return;
        }
        loginPresenter.loginWithPassword(phone,password);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Both fields share this watcher, so an edit in either one checks the pair again.
            // Example: phone "138" with a password of only spaces trims to an empty password, so
            // the button keeps its inactive look. Typing any non-space character in the password
            // switches the button to the blue style.
            if (phoneET.getText().toString().trim().length() > 0 && passwordET.getText().toString().trim().length() >0) {
                loginBtn.setBackgroundResource(R.drawable.login_btn_blue);
                loginBtn.setTextColor(getResources().getColor(R.color.white));
            } else {
                loginBtn.setBackgroundResource(R.drawable.btn_login);
                loginBtn.setTextColor(getResources().getColor(R.color.color_blue));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public static void toLogin(Context context) {
        // A null context is ignored.
        if (context != null) {
            context.startActivity(new Intent(context,PasswordLoginActivity.class));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loginShare.unRegister();
    }

    @Override
    public void onLogged(boolean success, String msg) {
        if (success) {
            startActivity(new Intent(this,MainActivity.class));
        } else {
            ToastManager.getInstance().showToast(msg);
        }
    }

    @Override
    public void onCodeSend(boolean success) {
        // Cleared first so that a failed send lets the user ask again. This method shows nothing
        // itself on failure.
        sendCode = false;
        if (success) {
            // Passes the phone the code was sent to, not the field's text now, as the "mobile" extra.
            PasswordResetActivity.toActivity(this, codePhone);
        }
    }

    @Override
    public void onLoginSuccess(Type type, String openId,String token) {
        // Only the WeChat token goes to the presenter; the type and openId are not used.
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
