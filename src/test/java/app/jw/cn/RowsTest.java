/*
 * Checks the two news-list adapters against four beans built from JSON that differ only in how
 * many comma-separated image URLs image_list holds, from none to three. beans() makes the data and
 * shown() reports which of the five row sections is visible. Each test pushes positions through
 * getView, compares the section shown, then clicks a row and reads the id carried by the detail
 * intent the click starts. The home-adapter test hands each row back to getView as the view to
 * reuse, so it also covers rebinding a recycled row that showed another layout.
 */
package app.jw.cn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import app.jw.cn.adapter.HomeNewsListAdapter;
import app.jw.cn.adapter.NewsListAdapter;
import app.jw.cn.entity.NewsListBean;
import app.jw.cn.ui.NewsDetailActivity;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RowsTest extends AppTestCase {

    private static final int[] SECTIONS = {R.id.item_layout, R.id.item_layout01, R.id.item_layout02,
            R.id.item_adv_big, R.id.item_adv_small};

    private static List<NewsListBean> beans() {
        List<NewsListBean> beans = new ArrayList<NewsListBean>();
        // img takes whatever comes before the first comma of the same entry, so it always matches
        // the first image of image_list.
        String[] images = {"", "http://api.example/u/a.png", "http://api.example/u/a.png,http://api.example/u/b.png",
                "http://api.example/u/a.png,http://api.example/u/b.png,http://api.example/u/c.png"};
        for (int i = 0; i < images.length; i++) {
            // Ids run from "1" to "4" in list order, so position 3 carries "4" and position 2
            // carries "3" in the click checks below.
            beans.add(new Gson().fromJson("{\"id\":\"" + (i + 1) + "\",\"title\":\"t" + i + "\",\"image_list\":\""
                    + images[i] + "\",\"img\":\"" + images[i].split(",")[0] + "\"}", NewsListBean.class));
        }
        return beans;
    }

    /** The one section that shows. */
    private static String shown(View row) {
        // Sections are tried in SECTIONS order and the first visible one wins; "none" means no
        // section is visible.
        for (int section : SECTIONS) {
            if (row.findViewById(section).getVisibility() == View.VISIBLE) {
                return row.getResources().getResourceEntryName(section);
            }
        }
        return "none";
    }

    @Test
    public void homeRowsLayOutByImageCountAndOpenTheDetail() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        HomeNewsListAdapter adapter = new HomeNewsListAdapter(activity, beans(), "20");
        FrameLayout parent = new FrameLayout(activity);
        View row = null;
        // Two and three images both take item_layout02, told apart only by img_03: INVISIBLE for
        // two images, VISIBLE for three. img_03 is also checked at the first two positions, where
        // a different section is the visible one.
        String[] expected = {"item_layout", "item_layout01", "item_layout02", "item_layout02"};
        int[] thirdImage = {View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.VISIBLE};
        for (int i = 0; i < expected.length; i++) {
            // Passing the previous row back as the view to reuse makes the adapter rebind it, so a
            // section left visible from the earlier position would show up here as the wrong name.
            row = adapter.getView(i, row, parent);
            assertEquals(expected[i], shown(row));
            assertEquals(thirdImage[i], row.findViewById(R.id.img_03).getVisibility());
        }
        // an item that comes without image_list at all takes the title-only layout too
        NewsListBean bare = new Gson().fromJson("{\"id\":\"5\",\"title\":\"t\"}", NewsListBean.class);
        assertEquals("item_layout", shown(new HomeNewsListAdapter(activity, java.util.Collections.singletonList(bare), "20")
                .getView(0, null, parent)));
        // After the loop, row is bound to position 3, whose id is "4".
        row.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("4", detail.getStringExtra("id"));
    }

    @Test
    public void newsRowsShowTheFirstImageOfEachItemOrJustTheTitle() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        NewsListAdapter adapter = new NewsListAdapter(activity, beans());
        FrameLayout parent = new FrameLayout(activity);
        for (int i = 0; i < 4; i++) {
            // This adapter only tells no image (item_layout) from any image (item_layout01),
            // whatever the count.
            assertEquals(i == 0 ? "item_layout" : "item_layout01", shown(adapter.getView(i, null, parent)));
        }
        adapter.getView(2, null, parent).performClick();
        assertEquals("3", shadowOf(activity).getNextStartedActivity().getStringExtra("id"));
    }
}
