package app.jw.cn;

import static org.junit.Assert.assertEquals;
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

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ListScreensTest extends AppTestCase {

    private static String title(ListAdapter rows, int position) {
        return ((NewsListBean) rows.getItem(position)).getTitle();
    }

    /** Page 1 on start, page 2 appended on pull-up, an empty page 3 rolls the tag back to 2. */
    private static void assertPages(PullToRefreshListView list, String classify) {
        ListAdapter rows = waitForRows(list, 10);
        assertTrue(title(rows, 0), title(rows, 0).startsWith(classify + "1："));
        pullUp(list);
        waitForRows(list, 11);
        assertEquals(classify + "11", title(rows, 10).split("：")[0]);
        pullUp(list);
        waitFor(() -> "2".equals(String.valueOf(list.getTag())));
        assertEquals(11, rows.getCount());
    }

    private static PullToRefreshListView list(Activity activity, int id) {
        return (PullToRefreshListView) activity.findViewById(id);
    }

    @Test
    public void thinkingProvisionsAndExposurePageTheirClassify() {
        assertPages(list(Robolectric.setupActivity(ThinkingActivity.class), R.id.listView), "思想");
        assertPages(list(Robolectric.setupActivity(ProvisionsActivity.class), R.id.listView), "政务");
        ExposureActivity exposure = Robolectric.setupActivity(ExposureActivity.class);
        assertPages(list(exposure, R.id.listView), "曝光");
        exposure.findViewById(R.id.btn_jubao).performClick();
        assertEquals(SubmmitActivity.class.getName(),
                shadowOf(exposure).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void twoTabScreensLoadEachTabOnFirstSelection() {
        for (Class<? extends Activity> screen : new Class[] {ColockAtivity.class, NewsActivity.class}) {
            Activity activity = Robolectric.setupActivity(screen);
            assertPages(list(activity, R.id.view1), "时讯");
            assertEquals(null, rows(list(activity, R.id.view2)));
            ((RadioButton) activity.findViewById(R.id.tab1)).setChecked(true);
            waitForRows(list(activity, R.id.view2), 10);
            InScrollLayout screens = (InScrollLayout) activity.findViewById(R.id.layout_inScroll);
            assertEquals(screens.getWidth(), screens.getScrollX());
        }
    }

    @Test
    public void cultureHasFourTabsOfClassifyElevenToFourteen() {
        CultureAtivity culture = Robolectric.setupActivity(CultureAtivity.class);
        assertPages(list(culture, R.id.view1), "文艺");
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
        HomeNewsAtivity home = Robolectric.setupActivity(HomeNewsAtivity.class);
        LinearLayout tabs = (LinearLayout) home.findViewById(R.id.title_bar);
        waitFor(() -> tabs.getChildCount() == 4);
        assertEquals("要闻", ((TextView) tabs.getChildAt(0)).getText().toString());
        List<PullToRefreshListView> lists = field(home, "mListViewList");
        assertPages(lists.get(0), "要闻");
        // board 20 has three ads: three dots, the first caption, and the banner turns every 4 s
        LinearLayout dots = (LinearLayout) home.findViewById(R.id.home_bottom_focus);
        assertEquals(3, dots.getChildCount());
        ViewPager banner = (ViewPager) home.findViewById(R.id.home_focus_vp);
        int shown = banner.getCurrentItem();
        waitFor(() -> banner.getCurrentItem() != shown);
        // the second tab loads its own list and shows board 7's two ads
        tabs.getChildAt(1).performClick();
        assertEquals("本地1：", title(waitForRows(lists.get(1), 10), 0).substring(0, 4));
        waitFor(() -> dots.getChildCount() == 2);
        String caption = ((TextView) home.findViewById(R.id.txt_title01)).getText().toString();
        assertTrue(caption, caption.equals("广告4") || caption.equals("广告5"));
        home.findViewById(R.id.title_right).performClick();
        assertEquals(SearchActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchListsOnlyTitlesWithTheKeyword() {
        SearchActivity search = Robolectric.setupActivity(SearchActivity.class);
        EditText box = (EditText) search.findViewById(R.id.et_search);
        box.setText("科技");
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        PullToRefreshListView list = list(search, R.id.listView);
        waitFor(() -> rows(list) != null);
        ListAdapter rows = rows(list);
        assertTrue(rows.getCount() > 0);
        for (int i = 0; i < rows.getCount(); i++) {
            assertTrue(title(rows, i).contains("科技"));
        }
        search.findViewById(R.id.layout_clear_search_text).performClick();
        assertEquals("", box.getText().toString());
    }
}
