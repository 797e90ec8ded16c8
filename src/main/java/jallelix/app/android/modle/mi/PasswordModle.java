/*
 * Declares the password-reset requests: send a code, check it, then set a new password;
 * PasswordModleImpl posts each and reports through the given DataCallBack.
 */
package jallelix.app.android.modle.mi;

import jallelix.app.android.modle.BaseResponse;
import jallelix.app.android.modle.DataCallBack;
import jallelix.app.android.modle.bean.UserInfoWrap;

public interface PasswordModle {
    void sendCode(String mobile, int type, DataCallBack<BaseResponse> dataCallBack);

    void checkCode(String mobile, String verificationCode, int type, DataCallBack<BaseResponse> dataCallBack);

    void updatePassword(String mobile, String verificationCode, String password, DataCallBack<UserInfoWrap> dataCallBack);
}
