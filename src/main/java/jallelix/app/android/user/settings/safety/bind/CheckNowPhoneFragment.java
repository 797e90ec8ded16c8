/*
 * Reuses the bind form to verify the number already bound. phone() returns the mobile cached in
 * UserToken, so the code button sends a type 4 code to that number and the phone field's input is
 * never used. Submitting checks the code instead of binding, and on success asks the host
 * BindPhoneActivity to switch to the next fragment.
 */
package jallelix.app.android.user.settings.safety.bind;

import android.widget.TextView;

import jallelix.app.android.R;
import jallelix.app.android.login.UserToken;
import jallelix.app.android.modle.BaseResponse;
import jallelix.app.android.modle.DataCallBack;

import xlj.lib.android.base.toastcompat.ToastManager;

/**
 * Checks the bound phone with a code of type 4, then goes on to BindNewPhoneFragment.
 */
public class CheckNowPhoneFragment extends BindPhoneFragment {

    /**
     * Read once when the fragment instance is created, so a later change in UserToken is not seen
     * here.
     */
    private String mobile = UserToken.getDefault().getUser().getMobile();

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_check_now_phone;
    }

    @Override
    protected void initView() {
        // The parent wires both buttons first. The label then masks the middle of the number:
        // "13812345678" shows as "138****5678", the first three characters plus everything from
        // index 7.
        super.initView();
        ((TextView) findViewById(R.id.tv_mobile)).setText(mobile.substring(0, 3) + "****" + mobile.substring(7));
    }

    @Override
    protected String phone() {
        return mobile;
    }

    /**
     * 4: check the bound phone.
     */
    @Override
    protected int codeType() {
        return 4;
    }

    @Override
    protected void sureAction(String phone, String code) {
        // Only verifies the code. On success the host activity, which must be a BindPhoneActivity
        // for the cast to hold, switches fragments.
        passwordModle.checkCode(phone, code, codeType(), new DataCallBack<BaseResponse>() {
            @Override
            public void onGetData(BaseResponse baseResponse) {
                ((BindPhoneActivity) getActivity()).bindNewPhoneFragment();
            }

            @Override
            public void onFail(int code, String msg) {
                ToastManager.getInstance().showToast(msg);
            }
        });
    }
}
