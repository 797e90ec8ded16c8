/*
 * Contract for sign-in and registration requests; results arrive later through the callback, as
 * UserInfoWrap for sign-in and BaseResponse for registration.
 */
package jallelix.app.android.modle.mi;

import jallelix.app.android.modle.BaseResponse;
import jallelix.app.android.modle.DataCallBack;
import jallelix.app.android.modle.bean.UserInfoWrap;

public interface LoginModle {
    void login(String mobile, String verificationCode, String password, String loginCode, int type,
               DataCallBack<UserInfoWrap> dataCallBack);

    void register(String mobile, String code, String inviteCode, DataCallBack<BaseResponse> dataCallBack);
}
