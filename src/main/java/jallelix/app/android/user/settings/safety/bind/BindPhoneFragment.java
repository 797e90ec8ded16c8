/*
 * Collects a phone number and an SMS code, asks PasswordModle for a code of the type returned by
 * codeType(), and submits both to bindPhone. Subclasses change the flow by overriding phone(),
 * codeType() and sureAction(). Both buttons read the number through phone(), so an override also
 * changes which number is checked and sent. The code button stays disabled from the send request
 * until the 60-second countdown ends or the request fails. On a successful bind, the user info
 * cached in UserToken is replaced before the activity closes.
 */
package jallelix.app.android.user.settings.safety.bind;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import jallelix.app.android.MainActivity;
import jallelix.app.android.R;
import jallelix.app.android.login.UserToken;
import jallelix.app.android.modle.BaseResponse;
import jallelix.app.android.modle.DataCallBack;
import jallelix.app.android.modle.bean.UserInfo;
import jallelix.app.android.modle.impl.PasswordModleImpl;
import jallelix.app.android.modle.impl.UserModleImpl;
import jallelix.app.android.modle.mi.PasswordModle;

import xlj.lib.android.base.component.BaseFragment;
import xlj.lib.android.base.toastcompat.ToastManager;
import xlj.lib.android.base.utils.TaskPool;

/**
 * Binds a phone to a user who has none: a code of type 3, then bindPhone. In the "main" flow the app
 * goes on to MainActivity, else the screen closes.
 */
public class BindPhoneFragment extends BaseFragment {

    private EditText phoneET;

    private EditText codeET;

    private TextView codeBTN;

    /**
     * Protected so subclasses send and check codes through the same model instance.
     */
    protected PasswordModle passwordModle = new PasswordModleImpl();

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_bind_phone;
    }

    @Override
    protected void initView() {
        phoneET = (EditText) findViewById(R.id.phone_et);
        codeET = (EditText) findViewById(R.id.code_et);
        codeBTN = (TextView) findViewById(R.id.code_btn);
        codeBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codeAction();
            }
        });
        findViewById(R.id.sure_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeET.getText().toString();
                // Only a minimum of 11 characters is enforced here; longer input and non-digits go
                // on to the server.
                if (phone().length() < 11) {
                    ToastManager.getInstance().showToast("手机号长度不够");
                } else if (TextUtils.isEmpty(code)) {
                    ToastManager.getInstance().showToast("请输入验证码");
                } else {
                    // phone() is called again instead of reusing the checked value, so a subclass
                    // override decides which number is submitted.
                    sureAction(phone(), code);
                }
            }
        });
    }

    /**
     * The phone that gets the code.
     */
    protected String phone() {
        return phoneET.getText().toString();
    }

    /**
     * 3: bind a new phone.
     */
    protected int codeType() {
        return 3;
    }

    private void codeAction() {
        if (phone().length() < 11) {
            ToastManager.getInstance().showToast("手机号长度不够");
            return;
        }
        // Disabled before the request so repeated taps cannot send several codes while the first
        // is in flight.
        codeBTN.setEnabled(false);
        passwordModle.sendCode(phone(), codeType(), new DataCallBack<BaseResponse>() {
            @Override
            public void onGetData(BaseResponse baseResponse) {
                // Starting at 60 makes 59S the first value shown, because codeCount decrements
                // before it displays.
                codeCount(60);
            }

            @Override
            public void onFail(int code, String msg) {
                codeBTN.setEnabled(true);
                ToastManager.getInstance().showToast(msg);
            }
        });
    }

    protected void sureAction(String phone, String code) {
        new UserModleImpl().bindPhone(UserToken.getDefault().getToken(), phone, code, new DataCallBack<UserInfo>() {
            @Override
            public void onGetData(UserInfo userInfo) {
                // Stored before the activity finishes, so screens resumed afterwards read the
                // newly bound mobile from UserToken.
                UserToken.getDefault().updateUserInfo(userInfo);
                ToastManager.getInstance().showToast("绑定成功");
                // The literal comes first, so a missing "src" extra (null) simply skips the
                // MainActivity start and the activity finishes.
                if ("main".equals(getActivity().getIntent().getStringExtra("src"))) {
                    // CLEAR_TOP brings an existing MainActivity forward and removes the activities
                    // above it in the task.
                    startActivity(new Intent(getActivity(), MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
                getActivity().finish();
            }

            @Override
            public void onFail(int code, String msg) {
                ToastManager.getInstance().showToast(msg);
            }
        });
    }

    /**
     * 59S to 0S, then the button comes back.
     */
    private void codeCount(final int i) {
        // Decrements before showing: codeCount(60) shows 59S, and each one-second tick passes the
        // shown number on. codeCount(1) shows 0S, and codeCount(0) computes -1 and restores the
        // button, so it stays off for about 60 seconds.
        final int now = i - 1;
        if (now >= 0) {
            codeBTN.setText(now + "S");
            TaskPool.myPool().postTaskOnMainDelay(new Runnable() {
                @Override
                public void run() {
                    // Ends the chain once the fragment is detached, so no later tick touches the
                    // button of a removed fragment.
                    if (isAdded()) {
                        codeCount(now);
                    }
                }
            }, 1000L);
        } else {
            codeBTN.setEnabled(true);
            codeBTN.setText("获取验证码");
        }
    }
}
