/*
 * Tests SearchActivity by typing a word into et_search and clicking btn_search, then reading the
 * adapter's rows through UserDetailActivityTest.rows. Paging is triggered by scrolling rv_content
 * past its end, which makes the MaterialRefreshLayout load more.
 */
package jallelix.app.android.search;

import static jallelix.app.android.user.UserDetailActivityTest.next;
import static jallelix.app.android.user.UserDetailActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

import jallelix.app.android.MainActivity;
import jallelix.app.android.R;
import jallelix.app.android.TestServer;
import jallelix.app.android.modle.bean.IVideo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private static SearchActivity search(SearchActivity page, String word) {
        ((EditText) page.findViewById(R.id.et_search)).setText(word);
        page.findViewById(R.id.btn_search).performClick();
        return page;
    }

    @Test
    public void searchesAWordPagingOnAndOneThatNoVideoHolds() throws Exception {
        TestServer.start();
        Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.btn_search).performClick();
        // next consumes the intent that the main screen's search button started and builds the
        // page from it.
        SearchActivity page = search(next(SearchActivity.class), "小猫");
        TestServer.waitFor(() -> rows(page).size() == 5);
        for (IVideo video : rows(page)) {
            assertTrue(video.getDescrip().contains("小猫"));
        }

        search(page, "记录");
        // The second word fills a first page of 20 rows.
        TestServer.waitFor(() -> rows(page).size() == 20);
        RecyclerView list = page.findViewById(R.id.rv_content);
        // a pull-up that fails ends its spinner, and the next one asks for the same page
        String server = System.getProperty("api.server");
        // Port 1 on loopback makes the next request fail; the finally block restores the stub's
        // address so later requests reach it.
        System.setProperty("api.server", "http://127.0.0.1:1");
        try {
            list.scrollBy(0, 100000);
            TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            System.setProperty("api.server", server);
        }
        // Scrolling back a little and then down again triggers a second pull-up, and 25 rows show
        // that the failed page was asked for again rather than skipped.
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
        TestServer.waitFor(() -> rows(page).size() == 25);
        assertEquals(1, rows(page).get(24).getVid());
        // the last page is in: a further pull-up asks for nothing
        List<String> asked = new ArrayList<>();
        ((MaterialRefreshLayout) page.findViewById(R.id.mrl_refresh)).setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout layout) {
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout layout) {
                asked.add("more");
            }
        });
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
        assertEquals(0, asked.size());

        search(page, "没有这个词");
        // A word with no matches shows the empty layout and leaves the list with no rows.
        TestServer.waitFor(() -> page.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void anEmptyKeywordSendsNothing() throws Exception {
        TestServer.start();
        // The keyword is whitespace only; the sleep gives any request time to go out, and the list
        // and empty layout must both stay untouched.
        SearchActivity page = search(Robolectric.buildActivity(SearchActivity.class).setup().get(), "  ");
        Thread.sleep(500);
        TestServer.waitFor(() -> true);
        assertEquals(0, rows(page).size());
        assertEquals(View.GONE, page.findViewById(R.id.empty_layout).getVisibility());
    }
}
