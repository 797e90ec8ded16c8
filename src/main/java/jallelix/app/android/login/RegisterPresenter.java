/*
 * Sends the requests behind RegisterActivity. sendCode asks PasswordModle for an SMS code and
 * reports the result through ICodeView. register submits the phone, code and invite code through
 * LoginModle and reports through IRegisterView. Failures of either request are shown as toasts
 * here with the model's message.
 */
package jallelix.app.android.login;

import jallelix.app.android.modle.BaseResponse;
import jallelix.app.android.modle.DataCallBack;
import jallelix.app.android.modle.impl.LoginModleImpl;
import jallelix.app.android.modle.impl.PasswordModleImpl;
import jallelix.app.android.modle.mi.LoginModle;
import jallelix.app.android.modle.mi.PasswordModle;

import xlj.lib.android.base.component.BasePresenter;
import xlj.lib.android.base.toastcompat.ToastManager;

public class RegisterPresenter extends BasePresenter {
    private ICodeView codeView;
    private IRegisterView registerView;

    private LoginModle loginModle;
    private PasswordModle passwordModle;

    public RegisterPresenter(ICodeView codeView,IRegisterView registerView) {
        this.codeView = codeView;
        this.registerView = registerView;

        loginModle = new LoginModleImpl();
        passwordModle = new PasswordModleImpl();
    }

    public void sendCode(String phone) {
        passwordModle.sendCode(phone, 5, new DataCallBack() {
            @Override
            public void onGetData(Object o) {
                super.onGetData(o);
                // Any successful response counts as sent; the returned object is not inspected.
                codeView.onCodeSend(true);
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
                // The view is told first so it can enable its button again, then the failure
                // message is shown.
                codeView.onCodeSend(false);
                ToastManager.getInstance().showToast(msg);
            }
        });
    }
    /**
     * inviteCode is the invite code text and may be empty.
     */
    public void register(String phone, String code,String inviteCode) {
        loginModle.register(phone, code, inviteCode, new DataCallBack<BaseResponse>() {
            @Override
            public void onGetData(BaseResponse baseResponse) {
                super.onGetData(baseResponse);
                // The success message is fixed here rather than taken from the response.
                registerView.onRegister(true,"注册成功");
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
                // On failure only this toast appears; registerView is not called.
                ToastManager.getInstance().showToast(msg);
            }
        });
    }
}
