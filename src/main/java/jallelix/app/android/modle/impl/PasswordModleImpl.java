/*
 * Sends the password-reset requests with OkGo: each method fills a fresh HttpParams, posts it as
 * form fields and returns at once, and the passed DataCallBack later receives the reply parsed
 * into its type parameter. sendCode asks for a code for a mobile number, checkCode checks a code,
 * and updatePassword sends the mobile, code and new password together; no state is kept between
 * the calls.
 */
package jallelix.app.android.modle.impl;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;

import jallelix.app.android.modle.BaseResponse;
import jallelix.app.android.modle.DataCallBack;
import jallelix.app.android.modle.bean.UserInfoWrap;
import jallelix.app.android.modle.mi.PasswordModle;

public class PasswordModleImpl implements PasswordModle {
    @Override
    public void sendCode(String mobile, int type, DataCallBack<BaseResponse> dataCallBack) {
        HttpParams params = new HttpParams();
        params.put("mobile", mobile);
        // The same type field goes with checkCode; updatePassword sends none.
        params.put("type", type);
        OkGo.post("http://www.shortvideo-api.example/shortvideo/api/sendCode").params(params).execute(dataCallBack);
    }

    @Override
    public void checkCode(String mobile, String verificationCode, int type, DataCallBack<BaseResponse> dataCallBack) {
        HttpParams params = new HttpParams();
        params.put("mobile", mobile);
        params.put("verificationCode", verificationCode);
        params.put("type", type);
        OkGo.post("https://www.shortvideo-api.example/shortvideo/api/checkCode").params(params).execute(dataCallBack);
    }

    @Override
    public void updatePassword(String mobile, String verificationCode, String password, DataCallBack<UserInfoWrap> dataCallBack) {
        HttpParams params = new HttpParams();
        params.put("mobile", mobile);
        params.put("verificationCode", verificationCode);
        // The reply is read as a UserInfoWrap rather than a BaseResponse, so a success carries
        // user data and not a bare status.
        params.put("password", password);
        OkGo.post("https://www.shortvideo-api.example/shortvideo/api/updatePassword").params(params).execute(dataCallBack);
    }
}
