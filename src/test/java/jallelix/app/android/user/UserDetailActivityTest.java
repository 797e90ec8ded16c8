/*
 * Tests UserDetailActivity, reached from the feed, the me tab, toDetail or a direct intent. They
 * check works, likes, playback, following and errors against the stub server. next, text and rows
 * are shared with the search and QR tests. next consumes the latest started activity and builds it
 * from that intent, so the opening click must already have happened. signIn uses a password
 * sign-in through LoginPresenter, and signOut clears the token after every test.
 */
package jallelix.app.android.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import jallelix.app.android.MainActivity;
import jallelix.app.android.R;
import jallelix.app.android.TestServer;
import jallelix.app.android.common.BaseAdapter;
import jallelix.app.android.login.LoginPresenter;
import jallelix.app.android.login.RegisterActivity;
import jallelix.app.android.login.UserToken;
import jallelix.app.android.modle.bean.IVideo;
import jallelix.app.android.user.settings.safety.SafetyAndAccountActivity;
import jallelix.app.android.video.player.SimplePlayerView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UserDetailActivityTest {

    @After
    public void signOut() {
        UserToken.getDefault().clearToken();
    }

    public static <T extends Activity> T next(Class<T> cls) {
        // Unlike LoginTest.started this does not wait, so the activity must have been started
        // synchronously by the preceding click.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static List<IVideo> rows(Activity activity) {
        // The list adapter is assumed to be a BaseAdapter of IVideo; getData gives the rows it
        // holds.
        return ((BaseAdapter<IVideo>) ((RecyclerView) activity.findViewById(R.id.rv_content)).getAdapter()).getData();
    }

    /** The feed, waited for, with its video at position scrolled to. */
    private static RecyclerView feed(int position) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = main.findViewById(R.id.recycler_view);
        TestServer.waitFor(() -> feed.getChildCount() > 0);
        // Scrolling lays out asynchronously, so the holder is polled until that position is bound.
        feed.scrollToPosition(position);
        TestServer.waitFor(() -> feed.findViewHolderForAdapterPosition(position) != null);
        return feed;
    }

    private static void signIn() throws Exception {
        new LoginPresenter(null, (success, msg) -> { }).loginWithPassword("13800000002", "12345678");
        TestServer.waitFor(() -> UserToken.getDefault().isLogged());
    }

    @Test
    public void anAuthorsPageShowsWorksThenLikesAndPlaysARow() throws Exception {
        StubServer server = TestServer.start();
        feed(0).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.user_logo).performClick();
        UserDetailActivity page = next(UserDetailActivity.class);
        // Another user's page shows their five works and hides the settings button.
        TestServer.waitFor(() -> text(page, R.id.nickname).equals("小美") && rows(page).size() == 5);
        assertTrue(text(page, R.id.counts).matches("关注 \\d+   粉丝 \\d+"));
        assertEquals(View.GONE, page.findViewById(R.id.btn_settings).getVisibility());
        for (IVideo video : rows(page)) {
            assertEquals(5, video.getAuthor().getUserId());
        }
        RecyclerView list = page.findViewById(R.id.rv_content);
        int plays = server.video(20).getIntValue("playCount");
        // Clicking row 1 must raise the stub's play count of video 20 by exactly one, and the row
        // hides its cover while it plays.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        TestServer.waitFor(() -> server.video(20).getIntValue("playCount") == plays + 1);
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.video_cover).getVisibility());

        page.findViewById(R.id.tab_loves).performClick();
        assertTrue(page.findViewById(R.id.tab_loves).isSelected());
        // The likes tab replaces the five works with more than five rows.
        TestServer.waitFor(() -> rows(page).size() > 5);
    }

    /**
     * One row plays at a time; covering the page pauses it, coming back resumes it, closing stops it.
     */
    @Test
    public void aPagePlaysOneRowAndOnlyWhileItIsShown() throws Exception {
        TestServer.start();
        ActivityController<UserDetailActivity> controller = Robolectric.buildActivity(UserDetailActivity.class,
                new Intent().putExtra("userId", 5L)).setup();
        TestServer.waitFor(() -> rows(controller.get()).size() == 5);
        RecyclerView list = controller.get().findViewById(R.id.rv_content);
        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        List<String> events = new ArrayList<>();
        ((SimplePlayerView) second.findViewById(R.id.player)).setPlayerStateListener((SimplePlayerView.PlayerStateListener)
                Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {SimplePlayerView.PlayerStateListener.class},
                        (proxy, method, args) -> events.add(method.getName()) ? null : null));
        first.performClick();
        // Clicking the second row after the first stops the first, which shows its cover again,
        // while only the second plays.
        second.performClick();
        TestServer.waitFor(() -> events.contains("onFirstFrame"));
        assertEquals(View.VISIBLE, first.findViewById(R.id.video_cover).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.video_cover).getVisibility());
        // Pausing the activity pauses the player, resuming restarts it, and stopping and
        // destroying the activity stops it.
        controller.pause();
        assertEquals("onPause", events.get(events.size() - 1));
        controller.resume();
        assertEquals("onStart", events.get(events.size() - 1));
        controller.pause().stop().destroy();
        assertEquals("onStop", events.get(events.size() - 1));
    }

    @Test
    public void followFromAPageTurnsTheFeedBadge() throws Exception {
        TestServer.start();
        signIn();
        RecyclerView feed = feed(1);
        IVideo video = ((BaseAdapter<IVideo>) feed.getAdapter()).getData().get(1);
        assertEquals(4, video.getAuthor().getUserId());
        feed.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.user_logo).performClick();
        UserDetailActivity page = next(UserDetailActivity.class);
        TestServer.waitFor(() -> text(page, R.id.btn_follow).equals("关注"));
        String counts = text(page, R.id.counts);
        // The fan count follows the last space; for example "... 7" gives 7, and after following
        // the text must end in 8.
        int fans = counts.lastIndexOf(' ') + 1;
        page.findViewById(R.id.btn_follow).performClick();
        TestServer.waitFor(() -> text(page, R.id.btn_follow).equals("已关注"));
        assertEquals(counts.substring(0, fans) + (Integer.parseInt(counts.substring(fans)) + 1), text(page, R.id.counts));
        // The feed's IVideo author is updated in place, so its badge follows the page's follow.
        assertTrue(video.getAuthor().meFollowTa());
        page.findViewById(R.id.btn_follow).performClick();
        TestServer.waitFor(() -> text(page, R.id.btn_follow).equals("关注") && !video.getAuthor().meFollowTa());
    }

    @Test
    public void meOpensTheOwnPageWithSettings() throws Exception {
        TestServer.start();
        signIn();
        Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.tab_me).performClick();
        UserDetailActivity page = next(UserDetailActivity.class);
        TestServer.waitFor(() -> text(page, R.id.nickname).equals("小红"));
        // On the user's own page the follow button is hidden, and settings opens
        // SafetyAndAccountActivity.
        assertEquals(View.GONE, page.findViewById(R.id.btn_follow).getVisibility());
        page.findViewById(R.id.btn_settings).performClick();
        next(SafetyAndAccountActivity.class);
    }

    @Test
    public void signedOutFollowAsksToRegisterAndAnUnknownUserIsToldOf() throws Exception {
        TestServer.start();
        UserDetailActivity.toDetail(Robolectric.buildActivity(Activity.class).setup().get(), 3);
        UserDetailActivity page = next(UserDetailActivity.class);
        TestServer.waitFor(() -> text(page, R.id.nickname).equals("阿强"));
        // Following while signed out leads to RegisterActivity instead of sending a request.
        page.findViewById(R.id.btn_follow).performClick();
        next(RegisterActivity.class);

        // An id the stub does not know still opens the page, and the page then reports the user as
        // unknown in a toast.
        UserDetailActivity.toDetail(page, 99);
        next(UserDetailActivity.class);
        TestServer.waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
