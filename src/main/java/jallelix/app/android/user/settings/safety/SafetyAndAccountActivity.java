/*
 * Shows the account and safety settings: the back button leaves, one row opens the password-update
 * screen, another opens the phone-binding screen, and the bound mobile number is shown masked. The
 * number is read in onResume, which runs each time the screen returns to the foreground, so a
 * number bound on the binding screen appears on return.
 */
package jallelix.app.android.user.settings.safety;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import jallelix.app.android.R;
import jallelix.app.android.login.UserToken;
import jallelix.app.android.user.settings.safety.bind.BindPhoneActivity;

import xlj.lib.android.base.component.BaseActivity;
import xlj.lib.android.base.utils.StatusBarUtil;

public class SafetyAndAccountActivity extends BaseActivity {

    private TextView tv_mobile;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_safety_and_account;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarDarkTheme(this, false);

        tv_mobile = findViewById(R.id.tv_mobile);

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.layout_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fully qualified because it targets the class in the update subpackage, not the
                // same-named UpdatePasswordActivity in this package.
                Intent intent = new Intent(SafetyAndAccountActivity.this,
                        jallelix.app.android.user.settings.safety.update.UpdatePasswordActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.layout_bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SafetyAndAccountActivity.this, BindPhoneActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        //显示手机号
        if (UserToken.getDefault().getUser() != null){
            String phone = UserToken.getDefault().getUser().getMobile();
            // The length check keeps both substrings in range: "12345678901" becomes "123" +
            // "****" + "8901", and an empty or shorter number leaves the text as it was.
            if (!TextUtils.isEmpty(phone) && phone.length() >= 11){
                String mobile = phone.substring(0, 3) + "****" + phone.substring(7);
                tv_mobile.setText(mobile);
            }
        }

    }

    @Override
    protected void initData(Intent intent) {

    }
}
