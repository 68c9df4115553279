/*
 * Starts MainActivity before each test and checks that the start opened the menu grid screen with
 * FLAG_ACTIVITY_CLEAR_TOP and with Desktop.position_index at 0. The tests then click desktop list
 * entries: entry 1 opens the specials list in place, entry 2 the e-paper web page, and three other
 * screens' back-home buttons must reopen the grid. Network waits, failed requests and pull-ups go
 * through the AppTestCase helpers.
 */
package app.jw.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.jw.cn.entity.NewsListBean;
import app.jw.cn.flipper.Desktop;
import app.jw.cn.ui.MainActivity;
import app.jw.cn.util.StringUtils;
import app.jw.cn.view.ColockAtivity;
import app.jw.cn.view.CultureAtivity;
import app.jw.cn.view.MenuAtivity;
import app.jw.cn.view.NewsActivity;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class DesktopTest extends AppTestCase {

    private MainActivity main;
    private ListView desktop;

    @Before
    public void launch() {
        // setupActivity runs create through resume, so the grid start checked next has already
        // happened.
        main = Robolectric.setupActivity(MainActivity.class);
        desktop = (ListView) main.findViewById(R.id.desktop_list);
        assertMenuGridOpened();
    }

    private void assertMenuGridOpened() {
        // getNextStartedActivity takes the recorded start off the list, so each check sees a new
        // start and not the one from launch.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MenuAtivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals(0, Desktop.position_index);
    }

    @Test
    public void specialsPageListsSpecialsWithBoardSevenBanner() {
        // Entry 1 hides the desktop list inside the same activity instead of starting a screen.
        shadowOf(desktop).performItemClick(1);
        assertEquals(View.GONE, desktop.getVisibility());
        ListView list = (ListView) main.findViewById(R.id.listview);
        // Waiting for 10 rows is the first page; titles split at the full-width colon, and the
        // first row's prefix is 专题1.
        assertEquals("专题1", ((NewsListBean) waitForRows(list, 10).getItem(0)).getTitle().split("：")[0]);
        // Two dots in the focus bar mean the banner received two items.
        waitFor(() -> ((LinearLayout) main.findViewById(R.id.home_bottom_focus)).getChildCount() == 2);
        // A pull-up on the scroll view fetches the next page, which adds one row.
        pullUp((PullToRefreshScrollView) main.findViewById(R.id.mScrollView));
        waitForRows(list, 11);
        main.findViewById(R.id.top_menu).performClick();
        assertEquals(View.VISIBLE, desktop.getVisibility());
        // after a start whose first load and banner fail, a pull-up loads page 1
        main = Robolectric.setupActivity(MainActivity.class);
        ListView again = (ListView) main.findViewById(R.id.desktop_list);
        // failing(2) waits for two failed-request toasts, the first load and the banner, while the
        // proxy port points nowhere.
        failing(2, () -> shadowOf(again).performItemClick(1));
        // Nothing was loaded, so this pull-up has to fetch page 1 and fill 10 rows.
        pullUp((PullToRefreshScrollView) main.findViewById(R.id.mScrollView));
        waitForRows((ListView) main.findViewById(R.id.listview), 10);
    }

    @Test
    public void ePaperShowsTodayAndBackWalksHistoryThenGoesHome() {
        shadowOf(desktop).performItemClick(2);
        WebView web = (WebView) main.findViewById(R.id.webv);
        // Today's date with its dashes removed, in the form the paper url expects.
        String today = StringUtils.GetTodayDate().replaceAll("-", "");
        assertEquals("http://paper.example/Index.asp?Pp=1&DtCh=" + today + "&PgCh=1&T=0",
                shadowOf(web).getLastLoadedUrl());
        // Two history entries give the web view a page to go back to.
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory("http://paper.example/Index.asp?Pp=1&DtCh=" + today + "&PgCh=2&T=0");
        // The first back goes back in the page history instead of leaving, so the index stays 2.
        main.onBackPressed();
        idle(100);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals(2, Desktop.position_index);
        // The second back leaves the e-paper and the grid is reopened.
        main.onBackPressed();
        idle(100);
        assertMenuGridOpened();
        shadowOf(desktop).performItemClick(2);
        // The e-paper's back-home button must reopen the grid too.
        main.findViewById(R.id.btn_back_home).performClick();
        assertMenuGridOpened();
    }

    @Test
    public void backHomeBringsTheMenuGridToTheFront() {
        for (Class<? extends Activity> screen : new Class[] {CultureAtivity.class, ColockAtivity.class,
                NewsActivity.class}) {
            shadowOf(desktop).performItemClick(1);
            // Each screen is built on its own, outside MainActivity, and its back-home button must
            // still start the grid with CLEAR_TOP.
            Robolectric.setupActivity(screen).findViewById(R.id.btn_back_home).performClick();
            assertMenuGridOpened();
        }
    }
}
