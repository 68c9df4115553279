/*
 * Base for pages that MainActivity places in its container: each inflates base_view_layout as its
 * root and appends subclass content under the top bar. MainActivity calls init on first show,
 * while isDataEmpty reports true.
 */
package app.jw.cn.flipper;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.jw.cn.R;
import app.jw.cn.app.BaseApplication;

/**
 * A page of the Desktop shown inside MainActivity: its content under a top bar whose button shows
 * or hides the Desktop's list of pages.
 */
public abstract class BaseView {

    protected BaseApplication mApplication;
    protected Context mContext;
    protected Activity mActivity;
    private final LinearLayout mView;

    public BaseView(BaseApplication application, Context context, Activity activity) {
        mApplication = application;
        mContext = context;
        mActivity = activity;
        mView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.base_view_layout, null);
    }

    public void setContentView(View view) {
        // The content is appended after the layout's existing children, so it sits below the top
        // bar and fills the rest.
        mView.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    public View getView() {
        return mView;
    }

    public View findViewById(int id) {
        // Searches only this page's views, not the activity's.
        return mView.findViewById(id);
    }

    public void SetTopTitle(String title) {
        ((TextView) mView.findViewById(R.id.top_title)).setText(title);
    }

    public void initTopListener() {
        mView.findViewById(R.id.top_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is looked up in the hosting activity, so that activity must contain
                // desktop_list, as MainActivity's layout does; each tap flips the list between
                // shown and hidden.
                View desktop = mActivity.findViewById(R.id.desktop_list);
                desktop.setVisibility(desktop.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
    }

    /** True while init() has not yet run. */
    public abstract boolean isDataEmpty();

    public abstract void init();
}
