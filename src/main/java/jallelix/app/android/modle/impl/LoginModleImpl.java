/*
 * Sends the sign-in and registration forms as POST requests through OkGo and gives the caller's
 * DataCallBack the response, which that callback parses into the typed result. Both calls return
 * at once and report only through the callback. Sign-in leaves out every empty credential field,
 * so one method serves several sign-in kinds chosen by type, while registration always sends all
 * three fields.
 */
package jallelix.app.android.modle.impl;

import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;

import jallelix.app.android.modle.BaseResponse;
import jallelix.app.android.modle.DataCallBack;
import jallelix.app.android.modle.bean.UserInfoWrap;
import jallelix.app.android.modle.mi.LoginModle;

public class LoginModleImpl implements LoginModle {

    @Override
    public void login(String mobile, String verificationCode, String password, String loginCode, int type,
                      DataCallBack<UserInfoWrap> dataCallBack) {
        HttpParams params = new HttpParams();
        // With a null password and a filled code, for example, only mobile, verificationCode and
        // type are posted.
        if (!TextUtils.isEmpty(mobile)) {
            params.put("mobile", mobile);
        }
        if (!TextUtils.isEmpty(verificationCode)) {
            params.put("verificationCode", verificationCode);
        }
        if (!TextUtils.isEmpty(password)) {
            params.put("password", password);
        }
        if (!TextUtils.isEmpty(loginCode)) {
            params.put("loginCode", loginCode);
        }
        // Sent every time, even when every text field was left out.
        params.put("type", type);

        OkGo.post("https://www.shortvideo-api.example/shortvideo/api/userLogin").params(params)
                .execute(dataCallBack);
    }

    @Override
    public void register(String mobile, String code, String inviteCode, DataCallBack<BaseResponse> dataCallBack) {
        HttpParams params = new HttpParams();
        // Put unconditionally, empty or null values included, unlike login.
        params.put("mobile", mobile);
        params.put("verificationCode", code);
        params.put("inviteCode", inviteCode);

        OkGo.post("https://www.shortvideo-api.example/shortvideo/api/userRegister").params(params)
                .execute(dataCallBack);
    }
}
