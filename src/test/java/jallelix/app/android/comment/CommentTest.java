/*
 * Signs in, opens the feed and drives the comment dialog of the first video against the stub
 * server. It reads the comment count shown in the feed and checks that the dialog lists ten
 * comments at first and every comment after scrolling. It checks that empty and blank input is
 * refused with a toast and leaves the count alone. Then it posts two comments and checks that they
 * appear newest first, that the input clears, and that both the feed count and the server's own
 * record rose by two. The token is cleared after the test so later tests start signed out.
 */
package jallelix.app.android.comment;

import static org.junit.Assert.assertEquals;
import static jallelix.app.android.TestServer.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import jallelix.app.android.MainActivity;
import jallelix.app.android.R;
import jallelix.app.android.TestServer;
import jallelix.app.android.login.UserToken;
import jallelix.app.android.video.FeedTest;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommentTest {

    @After
    public void signOut() {
        UserToken.getDefault().clearToken();
    }

    @Test
    public void readAndPostCommentsAndTheFeedCountRises() throws Exception {
        TestServer.start();
        FeedTest.signIn();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView videos = activity.findViewById(R.id.recycler_view);
        waitFor(() -> videos.getChildCount() > 0);
        TextView count = videos.getChildAt(0).findViewById(R.id.comment_count);
        // Reads the server's data for video 25, which the next assertion expects to be the first
        // row of the feed.
        int before = FeedTest.video(25).getIntValue("commentCount");
        assertEquals(String.valueOf(before), count.getText().toString());
        count.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.comment_list);
        // The first page holds ten rows; scrolling far past the end loads the rest until every
        // comment is listed.
        waitForRows(list, 10);
        list.scrollBy(0, 100000);
        waitForRows(list, before);

        EditText input = dialog.findViewById(R.id.comment_input);
        // The empty string and a single space each get their own toast. The count is checked
        // afterwards to show that neither was sent.
        for (String empty : new String[]{"", " "}) {
            input.setText(empty);
            dialog.findViewById(R.id.btn_send).performClick();
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(empty.isEmpty() ? "请输入评论内容" : "内容不能为空", ShadowToast.getTextOfLatestToast());
            // Reset so the next round waits for its own toast and doesn't match the previous one.
            ShadowToast.reset();
        }
        assertEquals(String.valueOf(before), count.getText().toString());

        for (String comment : new String[]{"第一条评论", "第二条评论"}) {
            input.setText(comment);
            dialog.findViewById(R.id.btn_send).performClick();
            // A new comment shows at the top, prefixed with the signed-in user's @name.
            waitFor(() -> list.getChildCount() > 0 && row(list, 0).equals("@小美" + comment));
            assertEquals("", input.getText().toString());
        }
        // After both posts, the first comment sits second, below the newer one.
        assertEquals("@小美第一条评论", row(list, 1));
        assertEquals(String.valueOf(before + 2), count.getText().toString());
        assertEquals(before + 2, FeedTest.video(25).getIntValue("commentCount"));
    }

    private static void waitForRows(RecyclerView list, int rows) throws Exception {
        waitFor(() -> list.getAdapter().getItemCount() == rows);
    }

    private static String row(RecyclerView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.comment_user)).getText().toString()
                + ((TextView) list.getChildAt(position).findViewById(R.id.comment_content)).getText();
    }
}
