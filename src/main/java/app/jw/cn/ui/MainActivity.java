/*
 * Hosts the page list and a frame for pages. Changes to the static Desktop adapter and the
 * back-home broadcast both lead to showPage, which either shows the list and brings up MenuAtivity
 * for index 0 or shows the BaseView at that index, running its init on first use. Back presses on
 * the electronic page go to a registered listener.
 */
package app.jw.cn.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import app.jw.cn.R;
import app.jw.cn.app.BaseApplication;
import app.jw.cn.flipper.BaseView;
import app.jw.cn.flipper.Desktop;
import app.jw.cn.view.ElectronicView;
import app.jw.cn.view.MenuAtivity;
import app.jw.cn.view.SpecialView;

import java.util.Timer;

/**
 * The launcher. It holds the Desktop and shows its page at Desktop.position_index whenever
 * Desktop.mAdapter changes: page 0 brings the menu grid to the front, the others are shown here.
 */
public class MainActivity extends Activity {

    /** What ElectronicView broadcasts when its web view has no history left. */
    private static final String ACTION_BACK_HOME = "有赞返回首页后点击返回按钮";
    /**
     * The index of ElectronicView in mPages and of its title in the Desktop titles.
     */
    private static final int PAGE_ELECTRONIC = 2;

    /**
     * Static, so it is set without an instance and stays set after this activity is destroyed.
     */
    private static OnBackFromElectronicListener mOnBackFromElectronicListener;
    private BaseView[] mPages;
    private ListView mDesktopList;
    private FrameLayout mPageContainer;

    public interface OnBackFromElectronicListener {
        void DoBackFromElectronic();
    }

    public static void SetOnBackFromElectronicListener(OnBackFromElectronicListener listener) {
        mOnBackFromElectronicListener = listener;
    }

    private final DataSetObserver mDesktopObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            showPage();
        }
    };

    private final BroadcastReceiver mBackHomeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Goes back to index 0; notifying runs showPage through the observer, which brings up
            // the menu.
            Desktop.position_index = 0;
            Desktop.mAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);
        mDesktopList = (ListView) findViewById(R.id.desktop_list);
        mPageContainer = (FrameLayout) findViewById(R.id.page_container);
        BaseApplication application = (BaseApplication) getApplication();
        // Slot 0 stays null because showPage returns before indexing mPages when the index is 0;
        // the order matches the three titles below.
        mPages = new BaseView[] {null, new SpecialView(application, this, this),
                new ElectronicView(application, this, this)};
        new Desktop(this, mDesktopList, new String[] {getString(R.string.txt_home),
                getString(R.string.txt_title03), getString(R.string.txt_title05)});
        // position_index is static and may still hold an earlier screen's choice, so it is reset
        // before the first showPage.
        Desktop.position_index = 0;
        // Must follow new Desktop, which creates the adapter being observed.
        Desktop.mAdapter.registerDataSetObserver(mDesktopObserver);
        registerReceiver(mBackHomeReceiver, new IntentFilter(ACTION_BACK_HOME));
        showPage();
    }

    private void showPage() {
        // Clearing first keeps one page in the frame and frees the reused page view from its
        // parent before it is added again.
        mPageContainer.removeAllViews();
        if (Desktop.position_index == 0) {
            mDesktopList.setVisibility(View.VISIBLE);
            startActivity(new Intent(this, MenuAtivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            return;
        }
        mDesktopList.setVisibility(View.GONE);
        BaseView page = mPages[Desktop.position_index];
        if (page.isDataEmpty()) {
            page.init();
        }
        mPageContainer.addView(page.getView());
    }

    @Override
    public void onBackPressed() {
        if (Desktop.position_index == PAGE_ELECTRONIC && mOnBackFromElectronicListener != null) {
            mOnBackFromElectronicListener.DoBackFromElectronic();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The adapter is static, so without this it would keep calling showPage on a destroyed
        // activity.
        Desktop.mAdapter.unregisterDataSetObserver(mDesktopObserver);
        unregisterReceiver(mBackHomeReceiver);
        // The specials page's banner timer would otherwise tick on for the closed screen.
        Timer bannerTimer = ((SpecialView) mPages[1]).timer1;
        if (bannerTimer != null) {
            bannerTimer.cancel();
        }
        super.onDestroy();
    }
}
