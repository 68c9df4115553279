/*
 * Settings screen that shows the app's version, a push-notification switch, a contact number and
 * the cache size, and turns taps on its rows into navigation, a phone call, an update check or a
 * cache wipe. onCreate sets the layout and calls init, which runs initView to find the views and
 * attach listeners, and then initData to fill them in. That order matters: initData writes into
 * views that initView looks up, and its setChecked call fires the switch listener attached there.
 * The switch registers or unregisters push, and the stored notification preference is written from
 * the push library's callbacks.
 */
package app.jw.cn.view;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.jw.cn.R;
import app.jw.cn.app.AppException;
import app.jw.cn.app.BaseActivity;
import app.jw.cn.app.BaseApplication;
import app.jw.cn.app.UpdateManager;
import app.jw.cn.net.AsyncTask;
import app.jw.cn.ui.FeedbackActivity;
import app.jw.cn.util.DataCleanManager;
import app.jw.cn.util.PreferenceHelper;
import app.jw.cn.util.StringUtils;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    LinearLayout layout_setting;
    TextView txt_version;
    CheckBox cb_message;
    RelativeLayout layout_write;
    RelativeLayout layout_phone;
    TextView txt_phone;
    RelativeLayout layout_clear;
    TextView txt_cache;
    RelativeLayout layout_update;
    RelativeLayout layout_search;
    RelativeLayout layout_collection;

    public boolean isScrollable = true;

    private String phoneNumber = "0000-0000000";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_layout);
        setTitle(R.string.txt_title08);

        init();
    }

    /**
     * Returns true while layout_setting is unassigned, which is the case until init has run.
     */
    public boolean isDataEmpty() {

        return (layout_setting == null);
    }

    public void init() {

        initView();

        initData();

    }

    private void initView() {

        layout_setting = (LinearLayout) findViewById(R.id.layout_setting);
        txt_version = (TextView) findViewById(R.id.txt_version);

        cb_message = (CheckBox) findViewById(R.id.cb_message);

        // The listener fires on each real change of checked state, whether the user or setChecked
        // in initData or below causes it. Unchecking calls unregisterPush and checking calls
        // registerPush. The preference is written only when a callback reports the outcome, not at
        // the moment of the tap.
        cb_message.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == false) {

                    XGPushManager.unregisterPush(mApplication,
                            new XGIOperateCallback() {
                                @Override
                                public void onSuccess(Object data, int flag) {
                                    PreferenceHelper.setNotification(mApplication, false);
                                }

                                @Override
                                public void onFail(Object data, int errCode,
                                        String msg) {
                                    // Unregistering failed, so push is still on: the preference stays
                                    // true and the box is checked again to match.
                                    PreferenceHelper.setNotification(mApplication, true);
                                    // The box was unchecked to reach this branch, so checking it
                                    // here is a state change: the listener above runs again and
                                    // calls registerPush.
                                    cb_message.setChecked(true);
                                }
                            });

                } else {
                    XGPushManager.registerPush(mApplication,
                            new XGIOperateCallback() {
                                @Override
                                public void onSuccess(Object data, int flag) {
                                    PreferenceHelper.setNotification(mApplication, true);
                                }

                                @Override
                                public void onFail(Object data, int errCode,
                                        String msg) {
                                    PreferenceHelper.setNotification(mApplication, false);
                                }
                            });
                }
            }
        });

        layout_write = (RelativeLayout) findViewById(R.id.layout_write);
        layout_write.setOnClickListener(this);

        layout_phone = (RelativeLayout) findViewById(R.id.layout_phone);
        layout_phone.setOnClickListener(this);

        txt_phone = (TextView) findViewById(R.id.txt_phone);

        layout_update = (RelativeLayout) findViewById(R.id.layout_update);
        layout_update.setOnClickListener(this);

        layout_clear = (RelativeLayout) findViewById(R.id.layout_clear);
        layout_clear.setOnClickListener(this);

        txt_cache = (TextView) findViewById(R.id.txt_cache);

        layout_search = (RelativeLayout) findViewById(R.id.layout_search);
        layout_search.setOnClickListener(this);

        layout_collection = (RelativeLayout) findViewById(R.id.layout_collection);
        layout_collection.setOnClickListener(this);

        // Resets the root layout to its top-left scroll position.
        layout_setting.scrollTo(0, 0);

    }

    private void initData() {

        try {

            // Reads the version name from the installed package's info; if the package is not
            // found, the catch shows a failure text instead.
            PackageInfo info = BaseApplication.mApplication
                    .getPackageManager().getPackageInfo(
                            mApplication.getPackageName(), 0);
            String curVersionName = info.versionName;

            txt_version.setText("版本号：" + curVersionName);

        } catch (PackageManager.NameNotFoundException e) {

            txt_version.setText("版本号：获取失败");

            e.printStackTrace();
        }

        // The switch listener is already attached, so this call fires it whenever it changes the
        // box's state, and push is registered or unregistered to match the stored preference.
        if (PreferenceHelper.IsNotification(mApplication)) {

            cb_message.setChecked(true);

        } else {

            cb_message.setChecked(false);
        }

        txt_phone.setText(phoneNumber);

        // Stays empty if computing the cache size throws, so the label is blanked rather than left
        // at its layout text.
        String cache = "";

        try {

            cache = DataCleanManager.getTotalCacheSize(mActivity);

        } catch (Exception e) {
            e.printStackTrace();
        }

        txt_cache.setText(cache);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.layout_collection:

                startActivity(new Intent(mContext, CollectionActivity.class));

                break;

            case R.id.layout_search:

                startActivity(new Intent(mContext, SearchActivity.class));

                break;

            case R.id.layout_write:

                startActivity(new Intent(mContext, FeedbackActivity.class));

                break;

            case R.id.layout_phone:

                // The number is checked first, so an empty or null value shows a notice instead of
                // launching a call with a bare "tel:" URI.
                if (!StringUtils.isEmptyOrNull(phoneNumber)) {

                    // ACTION_CALL starts the call directly rather than opening the dialer, which
                    // Android allows only with the CALL_PHONE permission.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ phoneNumber));

                    startActivity(intent);

                } else {

                    showText("联系方式暂无");

                }

                break;

            case R.id.layout_update:

                UpdateManager.getUpdateManager().checkAppUpdate(mContext, true);

                break;

            case R.id.layout_clear:

                // The wipe runs 2000 ms after the tap, on the UI thread through the clicked view's
                // post queue. The size label is then recomputed, and left empty if that throws.
                v.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        DataCleanManager.clearAllCache(mContext);

                        showText("清除成功");

                        String cache = "";

                        try {

                            cache = DataCleanManager
                                    .getTotalCacheSize(mActivity);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        txt_cache.setText(cache);

                    }
                }, 2000);

                break;

        }

    }

    /**
     * 异步操作
     */
    class Asyn extends AsyncTask<String, Object> {

        @Override
        protected void onPreExecute(int what) {
            super.onPreExecute(what);

        }

        @Override
        protected Object doInBackground(int what, String... param)
                throws AppException {
            // Every hook in this task only calls the base class, and the background step returns
            // null for every request code.
            return null;
        }

        @Override
        protected void onPreResult(boolean isSuccess, int what) {
            super.onPreResult(isSuccess, what);
        }

        @Override
        protected void onResult(int what, Object data) {
            super.onResult(what, data);
        }

    }

}
