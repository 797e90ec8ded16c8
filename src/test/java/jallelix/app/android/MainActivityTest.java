/*
 * A Robolectric test that starts the stub server, builds MainActivity and drives the main looper
 * until the video list has rows. It checks that the feed fragment fills the main container, that
 * the tab bar is visible at its dimension height, and that the first video's user line begins with
 * @. It then prints every shown text and saves a PNG of the window under target.
 */
package jallelix.app.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jallelix.app.android.video.MainFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnTheFeedUnderTheTabBar() throws Exception {
        TestServer.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment feed = activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        assertTrue(feed instanceof MainFragment);
        final RecyclerView videos = activity.findViewById(R.id.recycler_view);
        // Videos arrive asynchronously from the server, so the test keeps polling while idling the
        // main looper instead of asserting straight away.
        TestServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return videos.getChildCount() > 0;
            }
        });
        // The tab bar is taken to be the parent view of the tab_me button.
        View tabs = (View) activity.findViewById(R.id.tab_me).getParent();
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.tab_height), tabs.getHeight());
        assertTrue(((TextView) videos.getChildAt(0).findViewById(R.id.at_user)).getText().toString().startsWith("@"));

        StringBuilder texts = new StringBuilder();
        // Walks the whole window from the decor view, so texts shown in every part of the screen
        // are printed.
        visibleTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("Visible texts:" + texts);
        View screen = activity.getWindow().getDecorView();
        // Sized to the laid-out window so the saved image matches what the tests see.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png");
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screen saved to " + png.getAbsolutePath());
    }

    private static void visibleTexts(View view, StringBuilder texts) {
        // isShown is false when the view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        // Depth-first over the children, so texts are appended in layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
