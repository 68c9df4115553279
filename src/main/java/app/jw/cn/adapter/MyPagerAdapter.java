/*
 * Pages a ViewPager through a fixed list of pull-to-refresh list views, adding and removing the
 * same view objects rather than creating new ones.
 */
package app.jw.cn.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * The home tabs' lists, one page each.
 */
public class MyPagerAdapter extends PagerAdapter {

    private final List<PullToRefreshListView> mListViews;

    public MyPagerAdapter(List<PullToRefreshListView> listViews, int currentItem) {
        mListViews = listViews;
    }

    @Override
    public int getCount() {
        return mListViews.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The stored view is reused, so its rows and scroll position survive being swiped away and
        // back; it must have no other parent when it is added.
        View page = mListViews.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
