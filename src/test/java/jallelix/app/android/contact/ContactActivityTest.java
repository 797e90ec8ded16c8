/*
 * Robolectric tests of the contacts screen against the stub server. Each test signs in with a
 * password login and waits until a token is stored. It opens ContactActivity from the intent that
 * the main screen's contact tab starts, and reads the list as text. The first test checks the
 * friends and follows sections, that the filter narrows both, and that tapping a row opens that
 * user's detail screen. The second points api.server at a dead address and checks the empty
 * layout. The token is cleared after each test.
 */
package jallelix.app.android.contact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import jallelix.app.android.MainActivity;
import jallelix.app.android.R;
import jallelix.app.android.TestServer;
import jallelix.app.android.login.LoginPresenter;
import jallelix.app.android.login.UserToken;
import jallelix.app.android.user.UserDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {

    @After
    public void signOut() {
        UserToken.getDefault().clearToken();
    }

    /**
     * 小明 follows 小红, 阿强 and 老李; only 小红 follows back (小美 follows him, unfollowed).
     */
    @Test
    public void showsFriendsAndFollowsNarrowedByTheFilter() throws Exception {
        signIn();
        ContactActivity activity = openContacts();
        RecyclerView list = activity.findViewById(R.id.rv_contact);
        // Six rows: the friends header, one friend, the follows header and three follows.
        TestServer.waitFor(() -> list.getChildCount() == 6);
        assertEquals("好友 小红 全部关注 小红 阿强 老李", rows(list));
        EditText filter = activity.findViewById(R.id.et_filter);
        filter.setText("红");
        // rows() idles the main looper first, so the filtered list is laid out before it is read.
        assertEquals("好友 小红 全部关注 小红", rows(list));
        filter.setText("强");
        assertEquals("好友 全部关注 阿强", rows(list));
        filter.setText("");
        assertEquals("好友 小红 全部关注 小红 阿强 老李", rows(list));

        // Row 4 is the second follow, whose userId in the stub data is 3.
        list.getChildAt(4).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), detail.getComponent().getClassName());
        // getLongExtra falls back to 0, so a missing userId fails here too.
        assertEquals(3, detail.getLongExtra("userId", 0));
    }

    /**
     * A failed load shows the empty layout; the filter then shows just the headers.
     */
    @Test
    public void failedLoadShowsTheEmptyLayout() throws Exception {
        signIn();
        String server = System.getProperty("api.server");
        // Points the app at a local port with no server, so the contact load fails. The finally
        // block puts the shared address back for later tests.
        System.setProperty("api.server", "http://127.0.0.1:1");
        try {
            ContactActivity activity = openContacts();
            View empty = activity.findViewById(R.id.empty_layout);
            TestServer.waitFor(() -> empty.getVisibility() == View.VISIBLE);
            assertEquals("加载失败", ((TextView) activity.findViewById(R.id.empty_title)).getText().toString());
            RecyclerView list = activity.findViewById(R.id.rv_contact);
            assertEquals(0, list.getAdapter().getItemCount());
            ((EditText) activity.findViewById(R.id.et_filter)).setText("小");
            // Even with no contacts loaded, the filter still lays out both section headers, and
            // the empty layout is hidden.
            assertEquals("好友 全部关注", rows(list));
            assertEquals(View.GONE, empty.getVisibility());
        } finally {
            System.setProperty("api.server", server);
        }
    }

    private static void signIn() throws Exception {
        TestServer.start();
        // LoginPresenter gets a null view and a listener that does nothing; success is detected
        // through the stored token instead.
        new LoginPresenter(null, (success, msg) -> {
        }).loginWithPassword("13800000001", "12345678");
        TestServer.waitFor(() -> UserToken.getDefault().isLogged());
    }

    /**
     * Opens the contacts tab of the main screen.
     */
    private static ContactActivity openContacts() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_contact).performClick();
        // The tab starts ContactActivity through an intent that Robolectric records instead of
        // launching, so the test builds the activity from it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(ContactActivity.class, intent).setup().get();
    }

    private static String rows(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Header rows are TextViews themselves, while entry rows hold their name in
            // tv_nickname.
            TextView text = row instanceof TextView ? (TextView) row : (TextView) row.findViewById(R.id.tv_nickname);
            // Rows are joined by single spaces, giving the strings compared in the assertions.
            rows.append(i == 0 ? "" : " ").append(text.getText());
        }
        return rows.toString();
    }
}
