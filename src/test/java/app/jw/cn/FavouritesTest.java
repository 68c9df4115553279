/*
 * Saves news items from their detail screen and checks the favourites list. saveFromDetail opens
 * the detail page for an id, waits for the loaded title, and presses the save button in the title
 * bar. openFavourites starts a new favourites screen and waits for a given row count.
 * longPressFirstRowAndAnswer performs a real long press, which must open a dialog and not a detail
 * page. The test confirms that only the positive answer deletes, both from the list and from the
 * news.db store.
 */
package app.jw.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import app.jw.cn.entity.NewsListBean;
import app.jw.cn.ui.NewsDetailActivity;
import app.jw.cn.view.CollectionActivity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.tsz.afinal.FinalDb;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class FavouritesTest extends AppTestCase {

    private static void saveFromDetail(String id, String titleStart) {
        // The id extra selects which item the detail screen fetches.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtra("id", id);
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        TextView title = (TextView) detail.findViewById(R.id.txt_title);
        // The title fills only once the request finishes, so the checks wait for it.
        waitFor(() -> title.getText().length() > 0);
        assertTrue(title.getText().toString().startsWith(titleStart));
        // The source-and-time line must begin with 来源：.
        assertTrue(((TextView) detail.findViewById(R.id.txt_from_time)).getText().toString().startsWith("来源："));
        // The title bar's right button saves the item; the 收藏成功 toast confirms it.
        detail.findViewById(R.id.title_right).performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
    }

    private static PullToRefreshListView openFavourites(int count) {
        // A new screen each call, so it reads every favourite saved so far.
        PullToRefreshListView list = (PullToRefreshListView) Robolectric.setupActivity(CollectionActivity.class)
                .findViewById(R.id.listView);
        waitForRows(list, count);
        return list;
    }

    /** Presses the first row as a finger does: down, held past the long-press time, up. */
    private static void longPressFirstRowAndAnswer(PullToRefreshListView list, int button) {
        ListView rows = list.getRefreshableView();
        int[] at = new int[2];
        // Skips header views so the index is the first data row; its window location places the
        // touch.
        rows.getChildAt(rows.getHeaderViewsCount()).getLocationInWindow(at);
        View window = list.getRootView();
        long down = SystemClock.uptimeMillis();
        // Events go to the root view so they pass through the list's own touch handling; the 10 px
        // offset lands inside the row.
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10, 0));
        // Held past the long-press timeout plus a margin so the long press fires before the finger
        // lifts.
        idle(ViewConfiguration.getLongPressTimeout() + 200);
        // Reusing the down time ties the release to the same gesture.
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                at[0] + 10, at[1] + 10, 0));
        idle(100);
        // The long press must not also count as a row click that opens the detail page.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // button is AlertDialog.BUTTON_NEGATIVE or BUTTON_POSITIVE.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle(100);
    }

    @Test
    public void savedItemsAreListedAndLongPressDeletesOnlyOnConfirm() {
        // Ids 3 and 14 are expected to load titles starting 政务3： and 思想3：.
        saveFromDetail("3", "政务3：");
        PullToRefreshListView list = openFavourites(1);
        saveFromDetail("14", "思想3：");
        list = openFavourites(2);
        // Cancelling keeps both rows.
        longPressFirstRowAndAnswer(list, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, rows(list).getCount());
        longPressFirstRowAndAnswer(list, AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, rows(list).getCount());
        // The delete must reach the stored records, not only the adapter.
        assertEquals(1, FinalDb.create(RuntimeEnvironment.getApplication(), "news.db", true)
                .findAll(NewsListBean.class).size());
        list = openFavourites(1);
        // A pull-up on favourites must not append the saved item again.
        pullUp(list);
        waitForRows(list, 1);
    }
}
