/*
 * Feeds a ViewPager one CENTER_CROP ImageView per AdvBean, loading each ad's image through the
 * application's shared image loader.
 */
package app.jw.cn.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.jw.cn.app.BaseApplication;
import app.jw.cn.entity.AdvBean;

import java.util.List;

/**
 * The banner's pages: one ad image each.
 */
public class AdvViewPageAdapter extends PagerAdapter {

    private final Context mContext;
    private final List<AdvBean> mList;

    public AdvViewPageAdapter(Context context, List<AdvBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(mContext);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The shared loader fetches the image on its own, so the view is added and returned before
        // the image arrives; BaseApplication.onCreate must have set mApplication first.
        BaseApplication.mApplication.imageLoader.displayImage(mList.get(position).getImg(), image);
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // An identity test works because instantiateItem returns the page view itself as its key.
        return view == object;
    }
}
