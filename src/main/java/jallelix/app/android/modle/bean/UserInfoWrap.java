/*
 * LoginPresenter reads only userInfo from it and stores that in UserToken.
 */
package jallelix.app.android.modle.bean;

/**
 * A sign-in's answer: the signed-in user with its token.
 */
public class UserInfoWrap {
    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
