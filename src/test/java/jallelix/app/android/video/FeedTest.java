/*
 * Robolectric tests of the main video feed and its VideoPresenter, checked against TestServer's
 * own records. start() builds MainActivity and waits for the RecyclerView to fill. page(), tap and
 * pullDown drive the views, and text and feed() read them back. Server counts are read through
 * video(vid) before and after each action, so the asserts compare the UI with what the server
 * holds. signIn logs in through LoginPresenter so that likes and follows are sent as a real user,
 * and UserToken is cleared after each test.
 */
package jallelix.app.android.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static jallelix.app.android.TestServer.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import jallelix.app.android.MainActivity;
import jallelix.app.android.R;
import jallelix.app.android.TestServer;
import jallelix.app.android.common.BaseAdapter;
import jallelix.app.android.common.IListView;
import jallelix.app.android.common.PresenterListener;
import jallelix.app.android.login.LoginPresenter;
import jallelix.app.android.login.RegisterActivity;
import jallelix.app.android.login.UserToken;
import jallelix.app.android.modle.bean.IVideo;
import jallelix.app.android.modle.bean.Video;
import jallelix.app.android.video.player.VideoHolder;
import jallelix.app.android.video.player.VideoPresenter;

import java.time.Duration;
import java.util.List;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    /**
     * Both fields are set by start(), so they are only valid in a test that has called it.
     */
    private ActivityController<MainActivity> controller;
    private RecyclerView videos;

    @After
    public void signOut() {
        UserToken.getDefault().clearToken();
    }

    /**
     * The video as the server holds it, as a signed-out user sees it.
     */
    public static JSONObject video(int vid) throws Exception {
        return TestServer.start().video(vid);
    }

    /**
     * Signs in as 小美 (user 5) through LoginPresenter.
     */
    public static void signIn() throws Exception {
        // The view is null and the callback is empty, since only the token matters; the login
        // answers asynchronously, so waitFor polls until UserToken reports it.
        new LoginPresenter(null, (success, msg) -> {
        }).loginWithPassword("13800000005", "12345678");
        waitFor(() -> UserToken.getDefault().isLogged());
    }

    @Test
    public void feedPlaysPagesRefreshesAndSendsNothingSignedOut() throws Exception {
        start();
        // The feed opens on vid 25, and each page moves one vid lower: 25, then 24.
        View first = videos.getChildAt(0);
        assertEquals("@小美", text(first, R.id.at_user));
        assertEquals(video(25).getString("descrip"), text(first, R.id.descrip));
        assertEquals(video(25).getString("likeCount"), text(first, R.id.like_count));
        // The play count of vid 24 is read before paging to it, so the play reported on arrival
        // shows as exactly one more.
        int plays = video(24).getIntValue("playCount");
        View second = page();
        assertEquals("@老李", text(second, R.id.at_user));
        // Only the video on screen plays: the one left behind shows its play button again, and the
        // new one hides it.
        assertEquals(View.VISIBLE, first.findViewById(R.id.btn_play).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.btn_play).getVisibility());
        waitFor(() -> video(24).getIntValue("playCount") == plays + 1);

        // Taps go to the holder's player view: the first pauses and shows the play button, the
        // second resumes and hides it, and both settle only after the looper runs.
        View player = ((VideoHolder) videos.getChildViewHolder(second)).playerView;
        tap(player);
        waitFor(() -> second.findViewById(R.id.btn_play).getVisibility() == View.VISIBLE);
        tap(player);
        waitFor(() -> second.findViewById(R.id.btn_play).getVisibility() == View.GONE);

        // When signed out, the like, follow-badge and comment views each start RegisterActivity;
        // the started-activity queue is read once per click, so each assert sees its own intent.
        for (int id : new int[]{R.id.like_iv, R.id.user_flag, R.id.comment_count}) {
            second.findViewById(id).performClick();
            assertEquals(RegisterActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                    .getNextStartedActivity().getComponent().getClassName());
        }
        assertNull(ShadowDialog.getLatestDialog());

        // Pages of 10 count down from 25, so once 20 items are loaded, index 10 is the first of
        // the second page, vid 15.
        while (videos.getAdapter().getItemCount() < 20) {
            page();
        }
        assertEquals(15, feed().get(10).getVid());
        // The looper is idled after jumping to the top so the swipe layout accepts the pull; the
        // refresh then replaces the list with only the first page, so the count drops from 20 to
        // 10.
        videos.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        pullDown();
        waitFor(() -> videos.getAdapter().getItemCount() == 10);
        // a like, follow or comment request sent signed out would have failed with a toast
        assertNull(ShadowToast.getTextOfLatestToast());

        // Pausing clears the keep-screen-on flag that start() found set, and it stops playback, so
        // the play button shows again.
        controller.pause();
        assertEquals(0, controller.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertEquals(View.VISIBLE, videos.getChildAt(0).findViewById(R.id.btn_play).getVisibility());

        controller.resume();
        // a video without an address is looked up by file id, which fails here: the failure shows
        ((Video) feed().get(0)).setVideoUrl("");
        // The rebind makes item 0 read its now empty address and start the lookup by file id.
        videos.getAdapter().notifyItemChanged(0);
        waitFor(() -> videos.getChildAt(0).findViewById(R.id.error_toast).getVisibility() == View.VISIBLE);
    }

    @Test
    public void likeFollowAndDoubleTapSignedIn() throws Exception {
        signIn();
        start();
        View item = page();
        ImageView like = item.findViewById(R.id.like_iv);
        // Each click flips the heart, and after each one the label must equal the server's count,
        // so the like raises it and the unlike brings it back.
        for (boolean liked : new boolean[]{true, false}) {
            like.performClick();
            waitFor(() -> like.isSelected() == liked);
            assertEquals(video(24).getString("likeCount"), text(item, R.id.like_count));
        }

        ImageView flag = item.findViewById(R.id.user_flag);
        // The first paged item starts unfollowed with the add icon; two clicks follow the author
        // and then unfollow.
        assertEquals(R.drawable.icon_add, shadowOf(flag.getDrawable()).getCreatedFromResId());
        for (int icon : new int[]{R.drawable.icon_follow, R.drawable.icon_add}) {
            flag.performClick();
            waitFor(() -> shadowOf(flag.getDrawable()).getCreatedFromResId() == icon);
            // every video of 老李 (user 4) follows the badge, 阿强's video 23 does not
            assertEquals(icon == R.drawable.icon_follow, feed().get(6).getAuthor().meFollowTa());
            assertFalse(feed().get(2).getAuthor().meFollowTa());
        }

        // Paging once more reaches vid 23, which starts unliked, and its count is captured first.
        View third = page();
        int likes = video(23).getIntValue("likeCount");
        assertFalse(feed().get(2).isLiked());
        ViewGroup player = ((VideoHolder) videos.getChildViewHolder(third)).playerView;
        // Two taps in a row are a double tap: they like the video without touching the heart, and
        // they add one view to the player that is gone after two idle seconds.
        tap(player);
        tap(player);
        assertEquals(1, player.getChildCount());
        waitFor(() -> third.findViewById(R.id.like_iv).isSelected() && video(23).getIntValue("likeCount") == likes + 1);
        assertEquals(String.valueOf(likes + 1), text(third, R.id.like_count));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, player.getChildCount());
    }

    @Test
    public void presenterPagesAndKeepsStateOnFailure() throws Exception {
        // VideoPresenter is driven with a bare IListView. Both callbacks store the list in
        // shown[0] and the more-pages flag in shown[1], and shown[2] later collects the listener
        // results.
        TestServer.start();
        Object[] shown = new Object[3];
        VideoPresenter presenter = new VideoPresenter(new IListView<IVideo>() {
            @Override
            public void freshList(List<IVideo> list, boolean isLoadMore) {
                addList(list, isLoadMore);
            }

            @Override
            public void addList(List<IVideo> list, boolean isLoadMore) {
                shown[0] = list;
                shown[1] = isLoadMore;
            }
        });
        // The configured address is kept so that finally can put it back; otherwise every later
        // request would fail.
        String api = System.getProperty("api.server");
        presenter.freshData();
        // Pages run 25–16, 15–6 and 5–1, and the flag turns false only on the last page, which
        // gives "25 true", "15 true" and "5 false".
        assertEquals("25 true", shownPage(shown));
        IVideo video = ((List<IVideo>) shown[0]).get(0);
        // Nothing listens on port 1, so this loadMore fails: the view gets null with the flag
        // still true, a toast shows, and the next loadMore still returns the page that starts at
        // 15.
        System.setProperty("api.server", "http://127.0.0.1:1");
        try {
            presenter.loadMore();
            assertEquals("null true", shownPage(shown));
            assertTrue(ShadowToast.getTextOfLatestToast() != null);
        } finally {
            System.setProperty("api.server", api);
        }
        presenter.loadMore();
        assertEquals("15 true", shownPage(shown));
        presenter.loadMore();
        assertEquals("5 false", shownPage(shown));

        // signed out, the server refuses: the video and its author stay as they were
        shown[2] = "";
        PresenterListener failed = new PresenterListener() {
            @Override
            public void onSuccess() {
                shown[2] += "success";
            }

            @Override
            public void onFail(String msg) {
                shown[2] += msg;
            }
        };
        presenter.likeVideo(video, failed);
        presenter.followUser(video.getAuthor(), failed);
        // Each refusal appends a four-character message, so 8 characters means both calls have
        // answered.
        waitFor(() -> ((String) shown[2]).length() >= 8);
        assertEquals("请先登录请先登录", shown[2]);
        // The count and both flags are joined into one string: the count is still the server's,
        // and neither liked nor followed was left set.
        assertEquals(video(25).getString("likeCount") + false + false,
                video.getLikeCount() + "" + video.isLiked() + video.getAuthor().meFollowTa());
    }

    @Test
    public void shareRaisesTheForwardCountAndCancelSendsNothing() throws Exception {
        start();
        TextView share = videos.getChildAt(0).findViewById(R.id.share);
        int forwards = video(25).getIntValue("forwardCounts");
        assertEquals(String.valueOf(forwards), share.getText().toString());
        share.performClick();
        // Choosing item 1 of the share dialog counts as a forward, which raises the count by one
        // both on screen and on the server.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        waitFor(() -> share.getText().toString().equals(String.valueOf(forwards + 1)));
        assertEquals(forwards + 1, video(25).getIntValue("forwardCounts"));

        share.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button dismisses the dialog; after a second of idling, both counts must
        // still be forwards + 1, so cancelling sent no forward.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(dialog.isShowing());
        assertEquals(forwards + 1, video(25).getIntValue("forwardCounts"));
        assertEquals(String.valueOf(forwards + 1), share.getText().toString());
    }

    /**
     * The first vid of the page last shown, and whether more pages exist.
     */
    private static String shownPage(Object[] shown) throws Exception {
        // The empty string is a marker that neither a list nor null can equal, so waitFor waits
        // for the next callback; a failed load delivers null, which is why null is tested before
        // reading the vid.
        shown[0] = "";
        waitFor(() -> !"".equals(shown[0]));
        List<IVideo> list = (List<IVideo>) shown[0];
        return (list == null ? null : list.get(0).getVid()) + " " + shown[1];
    }

    private void start() throws Exception {
        TestServer.start();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        videos = controller.get().findViewById(R.id.recycler_view);
        waitFor(() -> videos.getChildCount() > 0);
        // The feed keeps the screen on while it is showing; the first test checks that pausing
        // clears this flag.
        assertTrue((controller.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    /**
     * Swipes up to the next video and lets it settle.
     */
    private View page() throws Exception {
        // The vertical fling moves the list on by one video, and after two idle seconds child 0 is
        // the item that has settled on screen.
        videos.fling(0, 8000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return videos.getChildAt(0);
    }

    private void pullDown() throws Exception {
        ViewGroup swipe = controller.get().findViewById(R.id.swipe_fresh);
        // All events share one timestamp: a DOWN at y=10, then MOVEs every 40 px up to 400, make a
        // pull long enough to start a refresh.
        long time = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 40; y <= 400; y += 40) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100, 400, 0));
        // The spinner's animation ends on a drawn frame, which Robolectric does not draw: end it here.
        java.lang.reflect.Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        // The spinner is whichever child of the swipe layout is not the list; onAnimationEnd is
        // protected on View, hence the reflection.
        end.invoke(swipe.getChildAt(swipe.getChildAt(0) == videos ? 1 : 0));
    }

    private List<IVideo> feed() {
        // Returns the adapter's own data list, so edits to it reach the screen only after a notify
        // call.
        return ((BaseAdapter<IVideo>) videos.getAdapter()).getData();
    }

    /**
     * A DOWN and an UP at the same point and time, with no MOVE, make a tap; two calls in a row
     * make the double tap used to like a video.
     */
    static void tap(View view) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }
}
