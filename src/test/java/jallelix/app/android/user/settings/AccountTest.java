/*
 * Robolectric tests of the account-safety screens, run against the test server through the
 * LoginTest helpers (signIn, click, type, code, open, started and waitToast). The signed-in state
 * lives in the shared UserToken default, so signOut clears it after every test and no test starts
 * already logged in. Each test follows one user path: change the password and log in with it, bind
 * a phone after a WeChat login, and replace a bound phone in two verified steps.
 */
package jallelix.app.android.user.settings;

import static jallelix.app.android.login.LoginTest.click;
import static jallelix.app.android.login.LoginTest.code;
import static jallelix.app.android.login.LoginTest.open;
import static jallelix.app.android.login.LoginTest.signIn;
import static jallelix.app.android.login.LoginTest.started;
import static jallelix.app.android.login.LoginTest.text;
import static jallelix.app.android.login.LoginTest.type;
import static jallelix.app.android.login.LoginTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;

import jallelix.app.android.MainActivity;
import jallelix.app.android.R;
import jallelix.app.android.TestServer;
import jallelix.app.android.login.PasswordLoginActivity;
import jallelix.app.android.login.UserToken;
import jallelix.app.android.user.settings.safety.SafetyAndAccountActivity;
import jallelix.app.android.user.settings.safety.bind.BindNewPhoneFragment;
import jallelix.app.android.user.settings.safety.bind.BindPhoneActivity;
import jallelix.app.android.user.settings.safety.bind.BindPhoneFragment;
import jallelix.app.android.user.settings.safety.bind.CheckNowPhoneFragment;
import jallelix.app.android.user.settings.safety.update.UpdatePasswordActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Runs after every test because UserToken.getDefault() is process-wide; a token left behind
     * would make the next test begin signed in.
     */
    @After
    public void signOut() {
        UserToken.getDefault().clearToken();
    }

    /**
     * BindPhoneActivity swaps fragments inside R.id.fl_container, so tests call this again after
     * each step instead of keeping an older fragment reference.
     */
    private static Fragment shown(BindPhoneActivity bind) {
        return bind.getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    @Test
    public void changePasswordThenSignInWithIt() throws Exception {
        signIn("13800000004");
        SafetyAndAccountActivity account = Robolectric.setupActivity(SafetyAndAccountActivity.class);
        // The mobile is masked to its first three and last four digits, so 13800000004 is shown as
        // 138****0004.
        assertEquals("138****0004", text(account, R.id.tv_mobile));
        click(account, R.id.layout_update);
        UpdatePasswordActivity update = open(UpdatePasswordActivity.class);
        code(update, "13800000004", 2);
        type(update, R.id.password_et, "1234567");
        click(update, R.id.sure_btn);
        // Seven characters is one short of the range the toast names, so this submit is refused
        // and the screen stays open.
        assertEquals("密码长度在8～20位噢", ShadowToast.getTextOfLatestToast());
        type(update, R.id.password_et, "change4pass");
        click(update, R.id.sure_btn);
        // The eleven-character password passes the check; waitToast blocks until the server's
        // answer becomes the success toast, and the screen then finishes itself.
        waitToast("密码修改成功");
        assertTrue(update.isFinishing());

        // Signing out here makes the next step prove the new password through a fresh password
        // login rather than the old session.
        UserToken.getDefault().clearToken();
        PasswordLoginActivity login = Robolectric.setupActivity(PasswordLoginActivity.class);
        type(login, R.id.phone_et, "13800000004");
        type(login, R.id.password_et, "change4pass");
        click(login, R.id.login_btn);
        started(MainActivity.class);
        assertTrue(UserToken.getDefault().isLogged());
    }

    @Test
    public void wechatUserBindsAPhoneAndGoesOnToMain() throws Exception {
        // There is no signIn here: the WeChat button alone has to produce a logged-in user, so the
        // server must be running before that request goes out.
        TestServer.start();
        PasswordLoginActivity login = Robolectric.setupActivity(PasswordLoginActivity.class);
        click(login, R.id.btn_wechat);
        started(MainActivity.class);
        // With "src" set to "main", the activity opens on BindPhoneFragment, and after the bind it
        // goes on to MainActivity, as the later asserts check.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindPhoneActivity.class).putExtra("src", "main");
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, intent).setup().get();
        Fragment fragment = shown(bind);
        assertEquals(BindPhoneFragment.class, fragment.getClass());
        type(fragment, R.id.phone_et, "13800000001");
        click(fragment, R.id.code_btn);
        // A number that is already registered is refused when the code is requested, and the
        // button keeps its first label, so no countdown was started.
        waitToast("手机号已注册");
        assertEquals("获取验证码", text(fragment, R.id.code_btn));
        type(fragment, R.id.phone_et, "13900000110");
        code(fragment, "13900000110", 3);
        click(fragment, R.id.sure_btn);
        started(MainActivity.class);
        assertTrue(bind.isFinishing());
        // The new number has to reach the cached user in UserToken, not only the server.
        assertEquals("13900000110", UserToken.getDefault().getUser().getMobile());
    }

    @Test
    public void changeTheBoundPhone() throws Exception {
        signIn("13800000003");
        // The activity is built through a controller so that it can be paused and resumed at the
        // end, which reloads the masked number.
        ActivityController<SafetyAndAccountActivity> account = Robolectric.buildActivity(SafetyAndAccountActivity.class).setup();
        click(account.get(), R.id.layout_bind);
        BindPhoneActivity bind = open(BindPhoneActivity.class);
        Fragment check = shown(bind);
        // A user who already has a phone must first verify that phone, so the flow opens on
        // CheckNowPhoneFragment instead of the bind form.
        assertEquals(CheckNowPhoneFragment.class, check.getClass());
        assertEquals("138****0003", text(check, R.id.tv_mobile));
        code(check, "13800000003", 4);
        // Keeps the code that the helper entered so that it can be restored after the deliberate
        // wrong attempt.
        String code = text(check, R.id.code_et);
        type(check, R.id.code_et, "0000000");
        click(check, R.id.sure_btn);
        waitToast("验证码错误");
        type(check, R.id.code_et, code);
        click(check, R.id.sure_btn);
        // The swap to BindNewPhoneFragment happens only after the server accepts the code, so this
        // polls instead of reading the container at once.
        TestServer.waitFor(() -> shown(bind) instanceof BindNewPhoneFragment);
        Fragment next = shown(bind);
        type(next, R.id.phone_et, "13900000120");
        code(next, "13900000120", 3);
        click(next, R.id.sure_btn);
        TestServer.waitFor(bind::isFinishing);
        // The pause and resume make the screen show the new number, 13900000120, masked as
        // 139****0120.
        account.pause().resume();
        assertEquals("139****0120", text(account.get(), R.id.tv_mobile));
    }
}
