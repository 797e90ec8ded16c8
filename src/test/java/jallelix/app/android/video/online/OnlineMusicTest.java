/*
 * Robolectric tests of the online music picker: the home screen of types and ranks, category and
 * search lists with paging, preview playback, and the download whose path is returned to
 * MainActivity. setUp starts TestServer and registers a ShadowMediaPlayer listener, so player is
 * always the most recently created MediaPlayer. A song must be registered with addMediaInfo before
 * the app plays it, and free space with ShadowStatFs before a download can succeed. Lists fill
 * asynchronously, so the helpers build activities from the last started intent and poll
 * RecyclerView counts.
 */
package jallelix.app.android.video.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import jallelix.app.android.MainActivity;
import jallelix.app.android.R;
import jallelix.app.android.TestServer;
import jallelix.app.android.common.BaseAdapter;
import jallelix.app.android.video.online.bean.OnlineMusic;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class OnlineMusicTest {
    /**
     * Overwritten on every MediaPlayer creation, so it holds the player of the latest preview.
     */
    private MediaPlayer player;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer mediaPlayer, ShadowMediaPlayer shadow) {
                player = mediaPlayer;
            }
        });
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void homeShowsTypesAndRanksAndSearches() throws Exception {
        OnLineHomeActivity home = home();
        // texts() walks the decor view in layout order, so the string lists the visible labels
        // from top to bottom: the bar, the type chips, then each rank group's title, its 全部 link
        // and its songs.
        String texts = texts(home.getWindow().getDecorView(), new StringBuilder()).toString();
        assertTrue(texts, texts.startsWith("[返回] [搜索] [热歌] [新歌] [流行] [古风] [怀旧经典] [民谣] [纯音乐] [古典音乐] [热歌] [全部] [夜曲] [陈二] [稻香]"));
        assertTrue(texts, texts.contains("[新歌] [全部] [稻香] [张三] [远方] [李四] [星空] [王五] [流行] [全部] [远方]"));

        EditText search = home.findViewById(R.id.et_search);
        // A query made only of spaces is ignored, and no activity is started.
        search.setText("  ");
        home.findViewById(R.id.tv_search).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        search.setText("晴天");
        home.findViewById(R.id.tv_search).performClick();
        OnLineCategoryActivity category = category();
        assertEquals("搜索结果", ((TextView) category.findViewById(R.id.title)).getText().toString());
        assertEquals("[8, 16, 24, 41, 44, 47, 50]", ids(category).toString());
        // A query with no match still opens the category screen; it is built by hand because
        // category() would wait for a row that never comes.
        search.setText("无此歌");
        home.findViewById(R.id.tv_search).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        final OnLineCategoryActivity none = Robolectric.buildActivity(OnLineCategoryActivity.class, intent).setup().get();
        TestServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return none.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("暂无该类型音乐", ((TextView) none.findViewById(R.id.empty_title)).getText().toString());
    }

    @Test
    public void typeOpensItsListAndPullingUpAddsTheNextPage() throws Exception {
        OnLineHomeActivity home = home();
        ((RecyclerView) home.findViewById(R.id.rv_type)).getChildAt(0).performClick();
        OnLineCategoryActivity category = category();
        assertEquals("热歌", ((TextView) category.findViewById(R.id.title)).getText().toString());
        assertEquals(10, ids(category).size());
        final RecyclerView list = category.findViewById(R.id.rv_content);
        // Scrolling far past the end loads the next page: 10 rows, then 20, then 25, and range()
        // checks that the ids stay consecutive from 1.
        list.scrollBy(0, 100000);
        waitFor(list, 20);
        assertEquals("1 .. 20", range(category));
        list.scrollBy(0, 100000);
        waitFor(list, 25);
        assertEquals("1 .. 25", range(category));
    }

    @Test
    public void tappingASongPreparesPlaysAndStops() throws Exception {
        // Song 26 gets a 60 s track that takes 1000 ms to prepare, so the spinner stays visible
        // until the looper moves on a second.
        ShadowMediaPlayer.addMediaInfo(song(26), new ShadowMediaPlayer.MediaInfo(60000, 1000));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnLineCategoryActivity.class).putExtra("id", 2);
        OnLineCategoryActivity category = Robolectric.buildActivity(OnLineCategoryActivity.class, intent).setup().get();
        RecyclerView list = category.findViewById(R.id.rv_content);
        waitFor(list, 4);
        list.getChildAt(0).performClick();
        waitFor(list, 4);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.pb_prepare).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertTrue(player.isPlaying());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.pb_prepare).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tv_use).getVisibility());
        // A second tap on the playing row stops it and hides the use button.
        list.getChildAt(0).performClick();
        waitFor(list, 4);
        assertFalse(player.isPlaying());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tv_use).getVisibility());

        // The third row has no music address, so tapping it only raises the toast.
        list.getChildAt(2).performClick();
        assertEquals("音乐地址为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void usingASongDownloadsItAndReturnsThePathToMain() throws Exception {
        media(song(1));
        // Registers free space so that the download can write; the failure test leaves this out.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opening the picker through the music tab captures the intent that receiveResult needs
        // later.
        main.findViewById(R.id.tab_music).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        final OnLineHomeActivity home = use(Robolectric.buildActivity(OnLineHomeActivity.class, intent).setup().get());
        // A dialog shows while the download runs, and it is gone once the picker finishes.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TestServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return home.isFinishing();
            }
        });
        assertFalse(dialog.isShowing());
        String path = shadowOf(home).getResultIntent().getStringExtra("path");
        assertTrue(path, path.endsWith("/redgrass/txvodcache/music/1.mp3"));
        assertEquals(150000, new File(path).length());
        // Hands the picker's result to MainActivity, which toasts the returned path.
        shadowOf(main).receiveResult(intent, shadowOf(home).getResultCode(), shadowOf(home).getResultIntent());
        assertEquals(path, ShadowToast.getTextOfLatestToast());

        // The song is now registered under the local file's URI, and a second use finishes at once
        // with the same path.
        media(DataSource.toDataSource(main, Uri.fromFile(new File(path))));
        Activity again = use(home());
        assertTrue(again.isFinishing());
        assertEquals(path, shadowOf(again).getResultIntent().getStringExtra("path"));
    }

    @Test
    public void aFailedDownloadLeavesNoFileAndReturnsNothing() throws Exception {
        // No free space is registered with ShadowStatFs, so okdownload fails after creating the file.
        media(song(1));
        final OnLineHomeActivity home = use(home());
        final Dialog dialog = ShadowDialog.getLatestDialog();
        TestServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !dialog.isShowing();
            }
        });
        assertFalse(home.isFinishing());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "redgrass/txvodcache/music/1.mp3").exists());
    }

    @Test
    public void aDownloadCutShortLeavesNoTrackUnderItsName() throws Exception {
        // The main looper is held while okdownload writes, as if the process were killed before the
        // download ended: the track's own name must not hold the unfinished file.
        media(song(1));
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        final OnLineHomeActivity home = use(home());
        File music = new File(Environment.getExternalStorageDirectory(), "redgrass/txvodcache/music");
        // Polls the real clock for up to 10 s until the first file shows up in the music
        // directory.
        for (long end = System.currentTimeMillis() + 10000; music.list().length == 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        // Exactly one file exists and it is not 1.mp3, so the unfinished download is written under
        // another name.
        assertEquals(1, music.list().length);
        assertFalse(new File(music, "1.mp3").exists());
        TestServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return home.isFinishing();
            }
        });
        // Once the picker has finished, 1.mp3 holds the full 150000 bytes.
        assertEquals(150000, new File(music, "1.mp3").length());
    }

    private static DataSource song(int id) {
        // Built from the same api.server property the app uses, so the addMediaInfo registration
        // matches the address the app opens.
        return DataSource.toDataSource(System.getProperty("api.server") + "/files/song" + id + ".mp3");
    }

    private static void media(DataSource source) {
        // Uses a preparation delay of zero, unlike the 1000 ms in the playback test, so these
        // songs are ready at once.
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    private OnLineHomeActivity home() throws Exception {
        final OnLineHomeActivity home = Robolectric.buildActivity(OnLineHomeActivity.class).setup().get();
        waitFor((RecyclerView) home.findViewById(R.id.rv_rank), 1);
        return home;
    }

    /** Plays the first song of the first rank group and taps 使用. */
    private OnLineHomeActivity use(OnLineHomeActivity home) throws Exception {
        RecyclerView ranks = home.findViewById(R.id.rv_rank);
        waitFor(ranks, 1);
        // Row 0 of the first rank group's inner list; the same row view is later used to tap the
        // use button.
        View row = ((RecyclerView) ranks.getChildAt(0).findViewById(R.id.rv_content)).getChildAt(0);
        row.performClick();
        waitFor(ranks, 1);
        row.findViewById(R.id.tv_use).performClick();
        return home;
    }

    private OnLineCategoryActivity category() throws Exception {
        // getNextStartedActivity takes the intent off the queue, so this must be called right
        // after the click that opens a category.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        OnLineCategoryActivity category = Robolectric.buildActivity(OnLineCategoryActivity.class, intent).setup().get();
        waitFor((RecyclerView) category.findViewById(R.id.rv_content), 1);
        return category;
    }

    private static void waitFor(final RecyclerView list, final int count) throws Exception {
        TestServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter may not be set before the first data arrives, hence the null check.
                return list.getAdapter() != null && list.getAdapter().getItemCount() >= count;
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static java.util.List<Integer> ids(OnLineCategoryActivity category) {
        java.util.List<Integer> ids = new java.util.ArrayList<>();
        for (OnlineMusic music : ((BaseAdapter<OnlineMusic>) ((RecyclerView) category.findViewById(R.id.rv_content)).getAdapter()).getData()) {
            ids.add(Integer.valueOf(music.getId()));
        }
        return ids;
    }

    /**
     * Checks that the ids run 1, 2, 3… with no gap or repeat, then returns the first and last id,
     * for example "1 .. 20".
     */
    private static String range(OnLineCategoryActivity category) {
        java.util.List<Integer> ids = ids(category);
        for (int i = 0; i < ids.size(); i++) {
            assertEquals(i + 1, (int) ids.get(i));
        }
        return ids.get(0) + " .. " + ids.get(ids.size() - 1);
    }

    private static StringBuilder texts(View view, StringBuilder texts) {
        // The walk is depth-first, with a parent's text before its children; empty TextViews are
        // skipped, and each label is added in brackets after a space.
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(texts.length() > 0 ? " [" : "[").append(((TextView) view).getText()).append(']');
        }
        // A view that is not shown stops the walk for its whole subtree.
        for (int i = 0; view.isShown() && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), texts);
        }
        return texts;
    }
}
