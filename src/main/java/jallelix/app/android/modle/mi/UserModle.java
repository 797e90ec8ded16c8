/*
 * Declares the user requests that UserModleImpl sends: profile, phone binding, contacts, follow
 * and unfollow, and paged works and likes. Each call is asynchronous and reports through the
 * DataCallBack, whose type parameter fixes how the reply is read.
 */
package jallelix.app.android.modle.mi;

import jallelix.app.android.modle.BaseResponse;
import jallelix.app.android.modle.DataCallBack;
import jallelix.app.android.modle.bean.ContactListWrapper;
import jallelix.app.android.modle.bean.Pagebean;
import jallelix.app.android.modle.bean.UserInfo;
import jallelix.app.android.modle.bean.Video;

public interface UserModle {
    void userInfo(String token, long userId, DataCallBack<UserInfo> dataCallBack);

    void bindPhone(String token, String mobile, String verificationCode, DataCallBack<UserInfo> dataCallBack);

    void linkman(String token, DataCallBack<ContactListWrapper> dataCallBack);

    void follow(String token, long userId, DataCallBack<BaseResponse> dataCallBack);

    void cancelFollow(String token, long userId, DataCallBack<BaseResponse> dataCallBack);

    /**
     * These two take userId as an int where the others take a long.
     */
    void userWorks(int userId, String token, int pageSize, int pageNumber, DataCallBack<Pagebean<Video>> dataCallBack);

    void userLoves(int userId, String token, int pageSize, int pageNumber, DataCallBack<Pagebean<Video>> dataCallBack);
}
