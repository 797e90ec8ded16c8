/*
 * Robolectric tests that drive the sign-in screens against the stub server from TestServer. They
 * type into views, click buttons, and then check toasts, started activities and the stored
 * UserToken. The static helpers take either an Activity or a support Fragment as the screen, and
 * other tests reuse them. Waiting is done by polling a condition through TestServer.waitFor.
 * started consumes the app's queue of started activities, so calls must follow the order in which
 * the app opens screens. Each test can leave a token behind, so signOut clears it after every test
 * to keep the tests independent.
 */
package jallelix.app.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.lzy.okgo.OkGo;

import jallelix.app.android.MainActivity;
import jallelix.app.android.R;
import jallelix.app.android.TestServer;
import jallelix.app.android.user.settings.safety.bind.BindPhoneActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @After
    public void signOut() {
        UserToken.getDefault().clearToken();
    }

    /**
     * A screen that is not an Activity is cast to a Fragment and its root view is searched, so a
     * fragment passed here must already have created its view.
     */
    public static View find(Object screen, int id) {
        return screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((Fragment) screen).getView().findViewById(id);
    }

    /**
     * The view must be a TextView (an EditText is one); setText fires the app's text watchers much
     * as typing would.
     */
    public static void type(Object screen, int id, String text) {
        ((TextView) find(screen, id)).setText(text);
    }

    public static String text(Object screen, int id) {
        return ((TextView) find(screen, id)).getText().toString();
    }

    /**
     * performClick runs the view's click listener synchronously on the calling thread.
     */
    public static void click(Object screen, int id) {
        find(screen, id).performClick();
    }

    /**
     * Asks for a code, waits for the countdown and types in the code the server sent.
     */
    public static void code(Object screen, String mobile, int type) throws Exception {
        click(screen, R.id.code_btn);
        // Seeing the first countdown label shows that the server accepted the code request, so the
        // code can be read back next.
        TestServer.waitFor(() -> text(screen, R.id.code_btn).equals("59S"));
        // start() returns the StubServer, whose code method gives the code it issued for this
        // mobile and type number.
        type(screen, R.id.code_et, TestServer.start().code(mobile, type));
    }

    public static void waitToast(String text) throws Exception {
        // Passes at once if the latest toast already has this text, so a repeated message cannot
        // be told apart from an earlier one.
        TestServer.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Waits for the app to start a screen of the given class.
     */
    public static Intent started(Class<?> cls) throws Exception {
        // A one-element array lets the polling lambda store the intent it found, because a lambda
        // cannot assign a local variable.
        Intent[] intent = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so every call consumes one
        // screen, and an unexpected screen started first fails the assertion below.
        TestServer.waitFor(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), intent[0].getComponent().getClassName());
        return intent[0];
    }

    public static <T extends Activity> T open(Class<T> cls) throws Exception {
        // Builds the activity from the intent the app sent, so its extras reach it, and runs it
        // through create, start and resume.
        return Robolectric.buildActivity(cls, started(cls)).setup().get();
    }

    /**
     * Signs in by code on LoginActivity.
     */
    public static LoginActivity signIn(String mobile) throws Exception {
        TestServer.start();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.phone_et, mobile);
        code(login, mobile, 1);
        click(login, R.id.login_btn);
        // Reaching MainActivity proves that the sign-in worked; the LoginActivity is returned so
        // callers can still check its countdown.
        started(MainActivity.class);
        return login;
    }

    @Test
    public void registerOpensPasswordLogin() throws Exception {
        TestServer.start();
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        type(register, R.id.phone_et, "13900000100");
        code(register, "13900000100", 5);
        click(register, R.id.login_btn);
        started(PasswordLoginActivity.class);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

        // A second registration of the same number is refused at the code request, and the button
        // stays enabled because no countdown started.
        register = Robolectric.setupActivity(RegisterActivity.class);
        type(register, R.id.phone_et, "13900000100");
        click(register, R.id.code_btn);
        waitToast("手机号已注册");
        assertTrue(find(register, R.id.code_btn).isEnabled());
    }

    @Test
    public void codeLoginKeepsTheUserAcrossARestart() throws Exception {
        TestServer.start();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // Ten digits are rejected without a request: the toast is checked immediately, without
        // waiting, and the button keeps its label.
        type(login, R.id.phone_et, "1380000000");
        click(login, R.id.code_btn);
        assertEquals("手机号长度不够", ShadowToast.getTextOfLatestToast());
        assertEquals("获取验证码", text(login, R.id.code_btn));
        type(login, R.id.phone_et, "13800000004");
        // An invented code is refused by the server, and the user stays signed out.
        type(login, R.id.code_et, "0000000");
        click(login, R.id.login_btn);
        waitToast("验证码错误");
        assertFalse(UserToken.getDefault().isLogged());

        login = signIn("13800000004");
        // Advancing the main looper clock by 61 seconds runs the whole countdown, which starts at
        // 59S, so the button resets and is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", text(login, R.id.code_btn));
        assertTrue(find(login, R.id.code_btn).isEnabled());

        String token = UserToken.getDefault().getToken();
        // After the restart, getDefault has only what UserToken reads back through the application
        // context, so a matching token proves that it was stored.
        restart();
        assertEquals(token, UserToken.getDefault().getToken());
        assertEquals("13800000004", UserToken.getDefault().getUser().getMobile());
        UserToken.getDefault().clearToken();
        // Signing out and restarting again shows that clearToken also erased the stored copy.
        restart();
        assertFalse(UserToken.getDefault().isLogged());
    }

    private static void restart() throws Exception {
        // The private static defaultUser is set to null so that the next getDefault call has to
        // build a new instance.
        Field field = UserToken.class.getDeclaredField("defaultUser");
        field.setAccessible(true);
        field.set(null, null);
        UserToken.getDefault().setContext(RuntimeEnvironment.getApplication());
    }

    /**
     * Lists the requests that send a password or a verification code over plain HTTP, as the app
     * writes them (before api.server points them at the stub).
     */
    private static List<String> plainSecrets() {
        // The list is copy-on-write because the interceptor adds to it on OkHttp's threads while
        // the test reads it on the main thread.
        List<String> plain = new CopyOnWriteArrayList<>();
        OkHttpClient.Builder client = OkGo.getInstance().getOkHttpClient().newBuilder();
        // Placed at index 0, the interceptor runs first and sees each request before any other
        // interceptor changes it.
        client.interceptors().add(0, chain -> {
            FormBody body = (FormBody) chain.request().body();
            for (int i = 0; i < body.size(); i++) {
                // matches needs the whole field name to equal password or verificationCode, so
                // similarly named fields are not counted.
                if (!chain.request().isHttps() && body.name(i).matches("password|verificationCode")) {
                    plain.add(chain.request().url().encodedPath());
                }
            }
            return chain.proceed(chain.request());
        });
        // The rebuilt client replaces OkGo's client, so only requests sent after this call are
        // watched.
        OkGo.getInstance().setOkHttpClient(client.build());
        return plain;
    }

    @Test
    public void forgottenPasswordSetsOneToSignInWith() throws Exception {
        TestServer.start();
        List<String> plain = plainSecrets();
        PasswordLoginActivity login = Robolectric.setupActivity(PasswordLoginActivity.class);
        type(login, R.id.phone_et, "13800000004");
        click(login, R.id.forget_btn);
        PasswordResetActivity reset = open(PasswordResetActivity.class);
        // The countdown is already running when the screen opens, so the reset screen asked for a
        // code by itself with the typed mobile.
        assertEquals("59S", text(reset, R.id.code_btn));
        type(reset, R.id.code_et, TestServer.start().code("13800000004", 2));
        type(reset, R.id.password_et, "forget4pass");
        click(reset, R.id.sure_btn);
        started(MainActivity.class);
        // The reset signs the user in; clearing the token lets the old password screen be tested
        // with the new password.
        UserToken.getDefault().clearToken();

        int blue = login.getResources().getColor(R.color.color_blue);
        type(login, R.id.password_et, "");
        // The login button text is blue while the password is empty and turns white (0xFFFFFFFF)
        // once something is typed.
        assertEquals(blue, ((TextView) find(login, R.id.login_btn)).getCurrentTextColor());
        type(login, R.id.password_et, "wrong4pass");
        assertEquals(0xFFFFFFFF, ((TextView) find(login, R.id.login_btn)).getCurrentTextColor());
        click(login, R.id.login_btn);
        waitToast("密码错误");
        assertFalse(UserToken.getDefault().isLogged());
        type(login, R.id.password_et, "forget4pass");
        click(login, R.id.login_btn);
        started(MainActivity.class);
        assertTrue(UserToken.getDefault().isLogged());
        // An empty list means that no password or code left the app over plain HTTP at any point
        // in the test.
        assertEquals("[]", plain.toString());
    }

    @Test
    public void wechatUserMustBindOrIsSignedOut() throws Exception {
        TestServer.start();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        click(login, R.id.btn_wechat);
        // The WeChat sign-in opens MainActivity for a user that has no mobile.
        open(MainActivity.class);
        assertNull(UserToken.getDefault().getUser().getMobile());
        Intent intent = started(BindPhoneActivity.class);
        // MainActivity sends that user to BindPhoneActivity, marking itself as the source.
        assertEquals("main", intent.getStringExtra("src"));
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, intent).setup().get();
        // Going back without binding signs the user out and leads to RegisterActivity.
        click(bind, R.id.back_btn);
        assertFalse(UserToken.getDefault().isLogged());
        started(RegisterActivity.class);
    }
}
