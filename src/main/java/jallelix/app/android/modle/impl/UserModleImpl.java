/*
 * Sends the user requests with OkGo: a profile, binding a mobile number, the contact list, follow
 * and unfollow, and one user's paged works and likes. Each method is independent: it fills a fresh
 * HttpParams, posts it and returns at once, and the reply is parsed later into the callback's type
 * parameter. Every request carries the token as a form field, and nothing is stored here, so the
 * caller passes it on each call.
 */
package jallelix.app.android.modle.impl;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;

import jallelix.app.android.modle.BaseResponse;
import jallelix.app.android.modle.DataCallBack;
import jallelix.app.android.modle.bean.ContactListWrapper;
import jallelix.app.android.modle.bean.Pagebean;
import jallelix.app.android.modle.bean.UserInfo;
import jallelix.app.android.modle.bean.Video;
import jallelix.app.android.modle.mi.UserModle;

public class UserModleImpl implements UserModle {
    @Override
    public void userInfo(String token, long userId, DataCallBack<UserInfo> dataCallBack) {
        HttpParams params = new HttpParams();
        params.put("token", token);
        // userId goes out as a long here and in follow and cancelFollow; userWorks and userLoves
        // take an int.
        params.put("userId", userId);
        OkGo.post("http://www.shortvideo-api.example/shortvideo/api/userInfo").params(params).execute(dataCallBack);
    }

    @Override
    public void bindPhone(String token, String mobile, String verificationCode, DataCallBack<UserInfo> dataCallBack) {
        HttpParams params = new HttpParams();
        params.put("token", token);
        params.put("mobile", mobile);
        // The callback type is UserInfo, unlike follow's BaseResponse, so a success carries a
        // profile rather than only a status.
        params.put("verificationCode", verificationCode);
        OkGo.post("https://www.shortvideo-api.example/shortvideo/api/bindPhone").params(params).execute(dataCallBack);
    }

    @Override
    public void linkman(String token, DataCallBack<ContactListWrapper> dataCallBack) {
        HttpParams params = new HttpParams();
        // Only the token is sent, so the server picks whose contacts come back; they are parsed
        // into a ContactListWrapper.
        params.put("token", token);
        OkGo.post("http://www.shortvideo-api.example/shortvideo/api/linkman").params(params).execute(dataCallBack);
    }

    @Override
    public void follow(String token, long userId, DataCallBack<BaseResponse> dataCallBack) {
        HttpParams params = new HttpParams();
        params.put("token", token);
        // follow and cancelFollow send identical fields; only the endpoint tells the server which
        // action to take.
        params.put("userId", userId);
        OkGo.post("http://www.shortvideo-api.example/shortvideo/api/follow").params(params).execute(dataCallBack);
    }

    @Override
    public void cancelFollow(String token, long userId, DataCallBack<BaseResponse> dataCallBack) {
        HttpParams params = new HttpParams();
        params.put("token", token);
        params.put("userId", userId);
        OkGo.post("http://www.shortvideo-api.example/shortvideo/api/cancelFollow").params(params).execute(dataCallBack);
    }

    @Override
    public void userWorks(int userId, String token, int pageSize, int pageNumber, DataCallBack<Pagebean<Video>> dataCallBack) {
        HttpParams params = new HttpParams();
        // userWorks and userLoves post the same four fields and differ only in the endpoint;
        // pageSize precedes pageNumber in their signatures, the reverse of VideoModle.videoList,
        // so positional int arguments are easy to swap.
        params.put("userId", userId);
        params.put("token", token);
        params.put("pageSize", pageSize);
        params.put("pageNumber", pageNumber);
        OkGo.post("http://www.shortvideo-api.example/shortvideo/api/userWorks").params(params).execute(dataCallBack);
    }

    @Override
    public void userLoves(int userId, String token, int pageSize, int pageNumber, DataCallBack<Pagebean<Video>> dataCallBack) {
        HttpParams params = new HttpParams();
        params.put("userId", userId);
        params.put("token", token);
        params.put("pageSize", pageSize);
        params.put("pageNumber", pageNumber);
        OkGo.post("http://www.shortvideo-api.example/shortvideo/api/userLoves").params(params).execute(dataCallBack);
    }
}
