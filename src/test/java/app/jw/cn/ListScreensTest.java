/*
 * Starts each list screen with its first request failing and then drives paging through
 * assertPages: a pull-up loads page 1, a failed page 2 is fetched again, and an empty page 3 rolls
 * the list tag back. Further tests cover the two-tab screens, which load the second tab on first
 * selection and scroll InScrollLayout to it, and the culture screen's tabs. The home news screen
 * is checked for server tabs, board banners, the rotating banner and its timer after destroy, and
 * search for keyword filtering.
 */
package app.jw.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import app.jw.cn.entity.NewsListBean;
import app.jw.cn.view.ColockAtivity;
import app.jw.cn.view.CultureAtivity;
import app.jw.cn.view.ExposureActivity;
import app.jw.cn.view.HomeNewsAtivity;
import app.jw.cn.view.NewsActivity;
import app.jw.cn.view.ProvisionsActivity;
import app.jw.cn.view.SearchActivity;
import app.jw.cn.view.ThinkingActivity;
import app.jw.cn.ui.SubmmitActivity;
import app.jw.cn.widget.InScrollLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;
import java.util.TimerTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ListScreensTest extends AppTestCase {

    /**
     * Rows hold NewsListBean items; the cast fails for any other adapter.
     */
    private static String title(ListAdapter rows, int position) {
        return ((NewsListBean) rows.getItem(position)).getTitle();
    }

    /**
     * After a failed first load, pull-up loads page 1; a failed page 2 is asked for again by the
     * next pull-up and appended; an empty page 3 rolls the tag back to 2.
     */
    private static void assertPages(PullToRefreshListView list, String classify) {
        // A failed first load leaves the list with no adapter, so rows is null.
        assertEquals(null, rows(list));
        pullUp(list);
        ListAdapter rows = waitForRows(list, 10);
        // Titles begin with the classify name, page number and a full-width colon, e.g. 思想1：.
        assertTrue(title(rows, 0), title(rows, 0).startsWith(classify + "1："));
        // The page 2 request fails here and the list stays at 10 rows.
        failing(1, () -> {
            pullUp(list);
            return list;
        });
        // The next pull-up asks for page 2 again, and its single row makes 11.
        pullUp(list);
        waitForRows(list, 11);
        assertEquals(classify + "11", title(rows, 10).split("：")[0]);
        // Page 3 comes back empty; the list tag holds the page number and falls back to 2 while
        // the count stays 11.
        pullUp(list);
        waitFor(() -> "2".equals(String.valueOf(list.getTag())));
        assertEquals(11, rows.getCount());
    }

    private static PullToRefreshListView list(Activity activity, int id) {
        return (PullToRefreshListView) activity.findViewById(id);
    }

    @Test
    public void thinkingProvisionsAndExposurePageTheirClassify() {
        // Starting inside failing(1, ...) makes the screen's first load fail, the state
        // assertPages begins from.
        assertPages(list(failing(1, () -> Robolectric.setupActivity(ThinkingActivity.class)), R.id.listView), "思想");
        assertPages(list(failing(1, () -> Robolectric.setupActivity(ProvisionsActivity.class)), R.id.listView), "政务");
        ExposureActivity exposure = failing(1, () -> Robolectric.setupActivity(ExposureActivity.class));
        assertPages(list(exposure, R.id.listView), "曝光");
        // The report button on the exposure screen opens the tip form.
        exposure.findViewById(R.id.btn_jubao).performClick();
        assertEquals(SubmmitActivity.class.getName(),
                shadowOf(exposure).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void twoTabScreensLoadEachTabOnFirstSelection() {
        for (Class<? extends Activity> screen : new Class[] {ColockAtivity.class, NewsActivity.class}) {
            Activity activity = failing(1, () -> Robolectric.setupActivity(screen));
            // The first tab pages like the single lists; the second tab's list has no adapter
            // until it is selected.
            assertPages(list(activity, R.id.view1), "时讯");
            assertEquals(null, rows(list(activity, R.id.view2)));
            RadioButton tab = (RadioButton) activity.findViewById(R.id.tab1);
            // Selecting the tab triggers the second list's first load, made to fail here.
            failing(1, () -> {
                tab.setChecked(true);
                return tab;
            });
            // With that load failed, the pull-up fetches page 1.
            pullUp(list(activity, R.id.view2));
            waitForRows(list(activity, R.id.view2), 10);
            InScrollLayout screens = (InScrollLayout) activity.findViewById(R.id.layout_inScroll);
            // Selecting the second tab scrolled the layout one full width, to screen 1.
            assertEquals(screens.getWidth(), screens.getScrollX());
        }
    }

    @Test
    public void cultureHasFourTabsOfClassifyElevenToFourteen() {
        CultureAtivity culture = failing(1, () -> Robolectric.setupActivity(CultureAtivity.class));
        assertPages(list(culture, R.id.view1), "文艺");
        // Tabs map to lists in order; each loads without failure on selection, showing 10 rows
        // whose titles start with the tab's name.
        int[] tabs = {R.id.tab1, R.id.tab2, R.id.tab3};
        int[] lists = {R.id.listView, R.id.view3, R.id.view4};
        String[] names = {"视频", "非遗", "书画"};
        for (int i = 0; i < 3; i++) {
            ((RadioButton) culture.findViewById(tabs[i])).setChecked(true);
            ListAdapter rows = waitForRows(list(culture, lists[i]), 10);
            assertTrue(title(rows, 0).startsWith(names[i]));
        }
    }

    @Test
    public void homeNewsShowsCategoryTabsBannerAndLists() {
        ActivityController<HomeNewsAtivity> controller = Robolectric.buildActivity(HomeNewsAtivity.class).setup();
        HomeNewsAtivity home = controller.get();
        LinearLayout tabs = (LinearLayout) home.findViewById(R.id.title_bar);
        // Category tabs come from the server; four are expected, the first being 要闻.
        waitFor(() -> tabs.getChildCount() == 4);
        assertEquals("要闻", ((TextView) tabs.getChildAt(0)).getText().toString());
        // Read by reflection: one pull-to-refresh list per tab, in tab order.
        List<PullToRefreshListView> lists = field(home, "mListViewList");
        // the first tab's list still loads when the user turns to the second tab meanwhile
        PullToRefreshBase.OnRefreshListener2<?> first = field(lists.get(0), "mOnRefreshListener2");
        // A refresh on the first tab is started and then the tab is switched, and both lists must
        // still fill.
        first.onPullDownToRefresh(null);
        tabs.getChildAt(1).performClick();
        assertEquals("要闻1：", title(waitForRows(lists.get(0), 10), 0).substring(0, 4));
        assertEquals("本地1：", title(waitForRows(lists.get(1), 10), 0).substring(0, 4));
        // board 7 has two ads: two dots and one of their captions, and the banner turns every 4 s
        LinearLayout dots = (LinearLayout) home.findViewById(R.id.home_bottom_focus);
        waitFor(() -> dots.getChildCount() == 2);
        String caption = ((TextView) home.findViewById(R.id.txt_title01)).getText().toString();
        // The caption shown belongs to one of the two ads.
        assertTrue(caption, caption.equals("广告4") || caption.equals("广告5"));
        ViewPager banner = (ViewPager) home.findViewById(R.id.home_focus_vp);
        int shown = banner.getCurrentItem();
        // waitFor runs the main looper's clock, so the banner's timed turn becomes visible.
        waitFor(() -> banner.getCurrentItem() != shown);
        // the third tab's first load and its board fail
        failing(2, () -> tabs.getChildAt(2).performClick());
        assertPages(lists.get(2), "社会");
        tabs.getChildAt(0).performClick();
        // Back on the first tab, the focus bar is expected to show three dots.
        waitFor(() -> dots.getChildCount() == 3);
        home.findViewById(R.id.title_right).performClick();
        assertEquals(SearchActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // After destroy the activity's timer must be cancelled: a cancelled Timer throws
        // IllegalStateException on schedule.
        controller.pause().stop().destroy();
        assertThrows(IllegalStateException.class, () -> home.timer1.schedule(new TimerTask() {
            public void run() {
            }
        }, 0));
    }

    @Test
    public void searchListsOnlyTitlesWithTheKeyword() {
        SearchActivity search = Robolectric.setupActivity(SearchActivity.class);
        // a pull-up before any search lists the first page of all news
        pullUp(list(search, R.id.listView));
        // Before any search, the pull-up lists the first page of all news.
        waitForRows(list(search, R.id.listView), 10);
        EditText box = (EditText) search.findViewById(R.id.et_search);
        box.setText("科技");
        // An Enter key release starts the search.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        PullToRefreshListView list = list(search, R.id.listView);
        // Waits until the first row matches, since the earlier rows stay until the search result
        // arrives.
        waitFor(() -> rows(list) != null && title(rows(list), 0).contains("科技"));
        ListAdapter rows = rows(list);
        assertTrue(rows.getCount() > 0);
        for (int i = 0; i < rows.getCount(); i++) {
            // Every row, not only the first, must contain the keyword.
            assertTrue(title(rows, i).contains("科技"));
        }
        // The clear control empties the search box.
        search.findViewById(R.id.layout_clear_search_text).performClick();
        assertEquals("", box.getText().toString());
    }
}
