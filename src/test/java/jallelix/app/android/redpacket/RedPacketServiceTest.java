/*
 * Tests for RedPacketService. Sign-ins go through LoginPresenter, and the app then starts the
 * service by intent. Robolectric only records started services, so runService delivers each intent
 * to a single ServiceController, and that one instance keeps its state across starts. The service
 * holds its WebSocket in the static RedPacketService.redSocket. The stub server counts open
 * sockets and pushes packets, each of which shows a RedPacketDialog over MainActivity. After every
 * test, signOut clears the token, runs the resulting service intent and destroys main, so no
 * socket carries over into the next test.
 */
package jallelix.app.android.redpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import jallelix.app.android.MainActivity;
import jallelix.app.android.R;
import jallelix.app.android.TestServer;
import jallelix.app.android.login.LoginPresenter;
import jallelix.app.android.login.UserToken;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.WebSocket;

@RunWith(RobolectricTestRunner.class)
public class RedPacketServiceTest {
    private ActivityController<MainActivity> main;
    private ServiceController<RedPacketService> service;

    @Before
    public void startApp() throws Exception {
        TestServer.start();
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void signOut() throws Exception {
        UserToken.getDefault().clearToken();
        // Clearing the token starts the service again; running that intent is what closes the
        // socket.
        runService();
        main.destroy();
    }

    @Test
    public void signInConnectsTheSocketAndSignOutClosesIt() throws Exception {
        Intent start = signIn("13800000001", null);
        // The URL is api.server with http: turned into ws:, plus the packet path and the current
        // token as a query.
        assertEquals(System.getProperty("api.server").replace("http:", "ws:") + "/shortvideo/redpacket?token="
                + UserToken.getDefault().getToken(), start.getStringExtra("url"));
        WebSocket socket = RedPacketService.redSocket;
        UserToken.getDefault().clearToken();
        runService();
        assertNull(RedPacketService.redSocket);
        // OkHttp's send returns false once the socket is closing or closed; the close finishes
        // asynchronously, hence the wait.
        TestServer.waitFor(() -> !socket.send("{}"));
    }

    /**
     * A session kept over a restart: the app's start opens the socket again, and a packet shows.
     */
    @Test
    public void theAppsStartReconnectsAKeptSession() throws Exception {
        signIn("13800000001", null);
        WebSocket socket = RedPacketService.redSocket;
        // cancel drops the connection abruptly; the wait then checks that the service cleared
        // redSocket and that the server sees no socket.
        socket.cancel();
        TestServer.waitFor(() -> !socket.send("{}") && RedPacketService.redSocket == null
                && TestServer.start().openSockets() == 0);
        main.destroy();
        // Nulling service makes runService build a new service, as after a process restart, while
        // the token stays stored.
        service.destroy();
        service = null;
        main = Robolectric.buildActivity(MainActivity.class).setup();
        runService();
        TestServer.waitFor(() -> TestServer.start().openSockets() > 0);
        // One share of a 1.00 total, so the first grab takes all of it.
        TestServer.start().releasePacket(1, "1.00");
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RedPacketDialog);
    }

    /**
     * The server closes the socket normally: the next start opens a new one, and a packet shows.
     */
    @Test
    public void aSocketTheServerClosesIsOpenedAgainOnTheNextStart() throws Exception {
        signIn("13800000001", null);
        TestServer.start().closeSockets();
        TestServer.waitFor(() -> RedPacketService.redSocket == null);
        // Starting the service by hand stands for the app's next start after the server's normal
        // close.
        UserToken.getDefault().startRedPacket(RuntimeEnvironment.getApplication());
        runService();
        TestServer.waitFor(() -> TestServer.start().openSockets() > 0);
        TestServer.start().releasePacket(1, "1.00");
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RedPacketDialog);
    }

    /**
     * A sign-in starts the service twice (setUser, then the MainActivity it opens): one socket, and none
     * after sign-out, when a packet shows no dialog.
     */
    @Test
    public void aSignInHoldsOneSocketThatSignOutCloses() throws Exception {
        UserToken.getDefault().clearToken();
        runService();
        TestServer.waitFor(() -> TestServer.start().openSockets() == 0);
        new LoginPresenter(null, (success, msg) -> {
        }).loginWithPassword("13800000001", "12345678");
        TestServer.waitFor(() -> UserToken.getDefault().isLogged());
        ActivityController<MainActivity> opened = Robolectric.buildActivity(MainActivity.class).setup();
        // peekNextStartedService leaves the intent queued while runService consumes it, so the
        // loop runs every start the sign-in and MainActivity made.
        while (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null) {
            runService();
        }
        TestServer.waitFor(() -> TestServer.start().openSockets() > 0);
        TestServer.start().releasePacket(1, "1.00");
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RedPacketDialog);
        // Both starts share one service instance, and the server must see exactly one socket.
        assertEquals(1, TestServer.start().openSockets());
        UserToken.getDefault().clearToken();
        runService();
        TestServer.waitFor(() -> TestServer.start().openSockets() == 0);
        Dialog shown = ShadowDialog.getLatestDialog();
        TestServer.start().releasePacket(1, "1.00");
        // The sleep gives a pushed packet time to arrive and idle runs anything it posted; an
        // unchanged latest dialog means that none was shown.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(shown, ShadowDialog.getLatestDialog());
        opened.destroy();
    }

    /**
     * Two shares: 小明 grabs one and is refused a second, 小红 grabs the other, a new WeChat user is told
     * they are gone.
     */
    @Test
    public void eachUserGrabsOneShareUntilTheyAreGone() throws Exception {
        signIn("13800000001", null);
        TestServer.start().releasePacket(2, "1.00");
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RedPacketDialog);
        Dialog packet = ShadowDialog.getLatestDialog();
        // The dialog's context wraps MainActivity itself, so it shows over the main screen.
        assertSame(main.get(), ((ContextWrapper) packet.getContext()).getBaseContext());
        assertTrue(packet.isShowing());
        String first = grab(packet);
        // The packet dialog shows its progress bar while the grab is sent, and it is gone by the
        // time the answer dialog appears.
        assertEquals(View.VISIBLE, packet.findViewById(R.id.pb_open).getVisibility());
        assertFalse(packet.isShowing());
        // A granted share is an amount with two decimals followed by the currency character.
        assertTrue(first.matches("\\d+\\.\\d\\d元"));
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.tv_detail).getVisibility());
        // A second grab by the same user is refused, and the answer dialog hides its detail link.
        assertEquals("您已经抢过这个红包了", grab(null));
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.tv_detail).getVisibility());

        signIn("13800000002", null);
        String second = grab(null);
        // The two shares must add up to the total; for example 0.37 and 0.63 give 1.00, with the
        // same scale, so BigDecimal.equals holds.
        assertEquals(new BigDecimal("1.00"), new BigDecimal(first.replace("元", "")).add(new BigDecimal(second.replace("元", ""))));
        // nanoTime makes a WeChat id the stub has not seen, so a new user signs in on every run.
        signIn(null, "redpacket" + System.nanoTime());
        assertEquals("红包已抢完", grab(null));
    }

    /**
     * Signs in by password or WeChat on the main screen and waits for the service's socket; returns the
     * service's start intent.
     */
    private Intent signIn(String mobile, String wechat) throws Exception {
        UserToken.getDefault().clearToken();
        runService();
        // Any earlier socket is closed first, so the later count above zero can only come from
        // this sign-in.
        TestServer.waitFor(() -> TestServer.start().openSockets() == 0);
        // A null view and an empty callback are enough, because the test watches UserToken instead
        // of the presenter's reply.
        LoginPresenter presenter = new LoginPresenter(null, (success, msg) -> {
        });
        if (mobile != null) {
            presenter.loginWithPassword(mobile, "12345678");
        } else {
            presenter.loginWithWechat(wechat);
        }
        TestServer.waitFor(() -> UserToken.getDefault().isLogged());
        // The intent run here is the one that the successful sign-in started.
        Intent start = runService();
        TestServer.waitFor(() -> TestServer.start().openSockets() > 0);
        return start;
    }

    /**
     * Runs the service intent the app started last.
     */
    private Intent runService() {
        // getNextStartedService removes the oldest queued intent, so every call handles a
        // different start.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Only the first call builds and creates the service; later calls deliver onStartCommand
        // to the same instance.
        if (service == null) {
            service = Robolectric.buildService(RedPacketService.class, intent).create();
        }
        service.withIntent(intent).startCommand(0, 1);
        return intent;
    }

    /**
     * Taps open on packet (or on a new packet dialog) and returns the text of the dialog that answers.
     */
    private String grab(Dialog packet) throws Exception {
        if (packet == null) {
            // With no dialog given, a new one is built on MainActivity to grab the packet that was
            // released last.
            packet = new RedPacketDialog(main.get());
            packet.show();
        }
        Dialog shown = packet;
        packet.findViewById(R.id.tv_open).performClick();
        // The tap starts the service with the grab, and that start must be run for the request to
        // go out.
        runService();
        // The answer arrives as a new dialog, so the wait ends when the latest dialog is no longer
        // the tapped one.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != shown);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_amount)).getText().toString();
    }
}
