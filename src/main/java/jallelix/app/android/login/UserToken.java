/*
 * Keeps the signed-in user for the whole process in one lazily created instance, caching the
 * UserInfo in memory and storing it as JSON under "userinfo" in the "user_information_sp"
 * preferences. setContext must run before the first getUser, because loading reads preferences
 * through that context, while save quietly skips the write when it is missing. setUser and
 * clearToken change the cached user, store it, notify every registered listener and then start or
 * stop RedPacketService through the activity on top of the stack. Sign-in state is judged only by
 * a non-empty token on the cached user.
 */
package jallelix.app.android.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import jallelix.app.android.modle.bean.UserInfo;
import jallelix.app.android.redpacket.RedPacketService;

import java.util.ArrayList;
import java.util.List;

import xlj.lib.android.base.component.ActivityStack;
import xlj.lib.android.base.utils.JsonUtil;

public class UserToken {


    private static UserToken defaultUser;
    /**
     * Used for every preferences read and write; getUser dereferences it whenever no user is
     * cached.
     */
    private Context context;

    private UserToken() {

    }

    /**
     * Called in registration order by setUser and clearToken; a listener registered twice is
     * called twice, and unregister removes one occurrence.
     */
    private List<UserChangeListener> changeListeners = new ArrayList<>();

    public static UserToken getDefault() {
        if (defaultUser == null) {
            defaultUser = new UserToken();
        }
        return defaultUser;
    }

    public void register(UserChangeListener listener) {
        changeListeners.add(listener);
    }

    public void unregister(UserChangeListener listener) {
        changeListeners.remove(listener);
    }

    public void setContext(Context ctx) {
        context = ctx;
    }

    /**
     * 是否是用户自己
     */
    public boolean isCurrentUser(long userId) {
        // getUser may load from preferences here, so this check also fills the cache.
        if (getUser() != null) {
            return getUser().getId() == userId;
        }
        return false;
    }

    /**
     * Null means either not yet loaded or signed out, so getUser retries the preferences read on
     * every call while it stays null.
     */
    private UserInfo user;

    public void setUser(UserInfo info) {
        // Cached and stored before listeners run, so a listener calling getUser or getToken
        // already sees the new user.
        user = info;
        save();
        for (UserChangeListener changeListener : changeListeners) {
            changeListener.onUserChange(info);
        }
        // The service start needs a Context, taken from the top activity; with none, the
        // red-packet socket is not started here.
        Activity activity = ActivityStack.topActivity();
        if (activity != null) {
            startRedPacket(activity);
        }
    }

    /**
     * Starts RedPacketService on the signed-in user's red-packet socket; on sign-in, and by the app's
     * start for a session kept over a restart.
     */
    public void startRedPacket(Context activity) {
        Intent intent = new Intent(activity, RedPacketService.class);
        intent.putExtra("msgType", RedPacketService.MSGTYPE_START);
        intent.putExtra("url", System.getProperty("api.server", "http://www.shortvideo-api.example").replaceFirst("^http", "ws") + "/shortvideo/redpacket?token=" + getToken());
        activity.startService(intent);
    }

    /**
     * Copies only the listed profile fields onto the cached user, so id and token stay as they
     * were; it reads the field directly, so the user must already be loaded, and listeners are not
     * told.
     */
    public void updateUserInfo(UserInfo userInfo) {
        user.setVipExpiration(userInfo.getVipExpiration());
        user.setVip(userInfo.isVip());
        user.setAge(userInfo.getAge());
        user.setBirthday(userInfo.getBirthday());
        user.setCollectionCounts(userInfo.getCollectionCounts());
        user.setDynamicCount(userInfo.getDynamicCount());
        user.setFansCounts(userInfo.getFansCounts());
        user.setFollowCounts(userInfo.getFollowCounts());
        user.setImage(userInfo.getImage());
        user.setLocality(userInfo.getLocality());
        user.setInvitationCode(userInfo.getInvitationCode());
        user.setLikeVideoCount(userInfo.getLikeVideoCount());
        user.setMeFollowTa(userInfo.meFollowTa());
        user.setMobile(userInfo.getMobile());
        user.setNickName(userInfo.getNickName());
        user.setSchoolName(userInfo.getSchoolName());
        user.setSex(userInfo.getSex());
        save();
    }

    public UserInfo getUser() {
        if (user == null) {
            // After clearToken the key is removed, so the user stays null until setUser runs
            // again.
            SharedPreferences sp = context.getSharedPreferences("user_information_sp", Context.MODE_PRIVATE);
            if (sp.contains("userinfo")) {
                user = JsonUtil.parse(sp.getString("userinfo", null), UserInfo.class);
            }
        }
        return user;
    }

    public String getToken() {
        if (getUser() != null) {
            // getUser above has filled the field, so reading it directly is the same value.
            return user.getToken();
        }
        return null;
    }

    public void save() {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("user_information_sp", Context.MODE_PRIVATE);
        if (user != null) {
            // apply writes in the background; the in-memory user already holds the value, so reads
            // do not wait for it.
            sp.edit().putString("userinfo", JsonUtil.toJsonStr(user)).apply();
        } else {
            sp.edit().remove("userinfo").apply();
        }
    }

    public void clearToken() {
        user = null;
        save();
        for (UserChangeListener changeListener : changeListeners) {
            // Listeners receive null to mean signed out.
            changeListener.onUserChange(user);
        }

        Activity activity = ActivityStack.topActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, RedPacketService.class);
            intent.putExtra("msgType", RedPacketService.MSGTYPE_STOP);
            activity.startService(intent);
        }
    }

    public interface UserChangeListener {
        void onUserChange(UserInfo userInfo);
    }

    /**
     * 是否已经登录了，如未登录，弹出登录页面
     *
     * @return 是否已经登录了
     */
    public boolean isLogged(Context context) {
        if (!isLogged()) {
            // Opens the register screen for a signed-out caller before reporting false.
            RegisterActivity.toRegister(context);
            return false;
        }
        return true;
    }

    public boolean isLogged() {
        // A stored user whose token is null or empty counts as signed out.
        return !TextUtils.isEmpty(getToken());
    }
}
