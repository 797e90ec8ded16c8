/*
 * Sits between the sign-in screens and the login and password models. Every way of signing in, and
 * the password reset too, ends in the callback from loginCallBack, which stores the returned user
 * in UserToken before it tells the ILoginView. Code requests report to the ICodeView. Both views
 * are fixed at construction and called from the models' callbacks.
 */
package jallelix.app.android.login;

import jallelix.app.android.modle.BaseResponse;
import jallelix.app.android.modle.DataCallBack;
import jallelix.app.android.modle.bean.UserInfoWrap;
import jallelix.app.android.modle.impl.LoginModleImpl;
import jallelix.app.android.modle.impl.PasswordModleImpl;
import jallelix.app.android.modle.mi.LoginModle;
import jallelix.app.android.modle.mi.PasswordModle;

import xlj.lib.android.base.component.BasePresenter;
import xlj.lib.android.base.toastcompat.ToastManager;

/**
 * Drives sign-in by code, password or WeChat, and the password codes and reset.
 */
public class LoginPresenter extends BasePresenter {
    private ICodeView codeView;
    private ILoginView loginView;

    private LoginModle loginModle;
    private PasswordModle passwordModle;

    public LoginPresenter(ICodeView codeView, ILoginView loginView) {
        this.codeView = codeView;
        this.loginView = loginView;

        loginModle = new LoginModleImpl();
        passwordModle = new PasswordModleImpl();
    }

    /**
     * Sends a code for code login.
     */
    public void sendCode(String phone) {
        sendCode(phone, 1);
    }

    /**
     * Sends a code for setting a new password.
     */
    public void sendPasswordCode(String phone) {
        sendCode(phone, 2);
    }

    /**
     * type picks what the code is for: 1 for code login, 2 for a new password, as the two public
     * methods pass. A failure reports false and also shows the server's message as a toast.
     */
    private void sendCode(String phone, int type) {
        passwordModle.sendCode(phone, type, new DataCallBack<BaseResponse>() {
            @Override
            public void onGetData(BaseResponse baseResponse) {
                super.onGetData(baseResponse);
                codeView.onCodeSend(true);
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
                codeView.onCodeSend(false);
                ToastManager.getInstance().showToast(msg);
            }
        });
    }

    public void loginWithCode(String phone, String code) {
        // Each way of signing in passes only its own credentials and null for the rest, with type
        // 1 for a code, 2 for a password and 3 for WeChat.
        loginModle.login(phone, code, null, null, 1, loginCallBack("登录成功"));
    }

    public void loginWithPassword(String phone, String password) {
        loginModle.login(phone, null, password, null, 2, loginCallBack("登录成功"));
    }

    public void loginWithWechat(String token) {
        loginModle.login(null, null, null, token, 3, loginCallBack("登录成功"));
    }

    public void updatePassword(String phone, String code, String password) {
        // The reset shares the sign-in callback, so a successful reset also stores the returned
        // user and reports onLogged(true, ...) with its own success text.
        passwordModle.updatePassword(phone, code, password, loginCallBack("密码修改成功"));
    }

    /**
     * Keeps the signed-in user, then tells the view.
     */
    private DataCallBack<UserInfoWrap> loginCallBack(final String successMsg) {
        return new DataCallBack<UserInfoWrap>() {
            @Override
            public void onGetData(UserInfoWrap userInfoWrap) {
                super.onGetData(userInfoWrap);
                UserToken.getDefault().setUser(userInfoWrap.getUserInfo());
                loginView.onLogged(true, successMsg);
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
                // On failure nothing is stored; the view gets the server's message, or the
                // exception's message after a transport error.
                loginView.onLogged(false, msg);
            }
        };
    }
}
