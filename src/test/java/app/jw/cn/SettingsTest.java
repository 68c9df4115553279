/*
 * Covers the menu grid, the settings screen and the tip and feedback forms under Robolectric, with
 * the server from AppTestCase recording what the forms send. assertOpens clicks a view and checks
 * the class of the next started activity. Because each getNextStartedActivity call takes the next
 * recorded intent, every click in these tests must be checked in the order it happened. Server
 * counts are read before each submit, so the checks hold whatever earlier tests sent.
 */
package app.jw.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.jw.cn.ui.FeedbackActivity;
import app.jw.cn.ui.SubmmitActivity;
import app.jw.cn.util.PreferenceHelper;
import app.jw.cn.view.CollectionActivity;
import app.jw.cn.view.CultureAtivity;
import app.jw.cn.view.ColockAtivity;
import app.jw.cn.view.ExposureActivity;
import app.jw.cn.view.HomeNewsAtivity;
import app.jw.cn.view.MenuAtivity;
import app.jw.cn.view.ProvisionsActivity;
import app.jw.cn.view.SearchActivity;
import app.jw.cn.view.SettingActivity;
import app.jw.cn.view.ThinkingActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTestCase {

    /**
     * Reads the next intent the activity started, so a click that starts nothing, or a skipped
     * earlier intent, breaks the check.
     */
    private static void assertOpens(Activity from, int button, Class<?> screen) {
        from.findViewById(button).performClick();
        assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuGridOpensEachSectionAndChecksForUpdates() {
        MenuAtivity menu = Robolectric.setupActivity(MenuAtivity.class);
        // The menu runs an update check when it opens; the test waits for its "already the latest
        // version" toast before clicking through the grid.
        waitFor(() -> "当前已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // buttons and screens are paired by index, with the setting button last opening
        // SettingActivity.
        int[] buttons = {R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5, R.id.btn_6, R.id.setting};
        Class<?>[] screens = {HomeNewsAtivity.class, CultureAtivity.class, ThinkingActivity.class,
                ColockAtivity.class, ProvisionsActivity.class, ExposureActivity.class, SettingActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            assertOpens(menu, buttons[i], screens[i]);
        }
    }

    @Test
    public void settingRowsDoTheirJobs() throws Exception {
        // Writes 2048 bytes into the cache directory before the screen opens, so the size it shows
        // is 2048 / 1024 = 2.00KB.
        try (FileOutputStream cached = new FileOutputStream(RuntimeEnvironment.getApplication().getCacheDir() + "/old")) {
            cached.write(new byte[2048]);
        }
        SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
        assertEquals("版本号：1.0", ((TextView) setting.findViewById(R.id.txt_version)).getText().toString());
        CheckBox push = (CheckBox) setting.findViewById(R.id.cb_message);
        // Push starts checked, and each click flips the stored preference that IsNotification
        // reads back.
        assertTrue(push.isChecked());
        push.performClick();
        assertFalse(PreferenceHelper.IsNotification(setting));
        push.performClick();
        assertTrue(PreferenceHelper.IsNotification(setting));

        TextView cache = (TextView) setting.findViewById(R.id.txt_cache);
        assertEquals("2.00KB", cache.getText().toString());
        setting.findViewById(R.id.layout_clear).performClick();
        // The cleared size is only checked after idling, since it is not expected to show at once
        // after the click.
        idle(2000);
        assertEquals("0B", cache.getText().toString());

        setting.findViewById(R.id.layout_phone).performClick();
        Intent call = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The phone row starts ACTION_CALL with the tel: URI, not the dialer.
        assertEquals("tel:0000-0000000", call.getDataString());
        assertOpens(setting, R.id.layout_write, FeedbackActivity.class);
        assertOpens(setting, R.id.layout_search, SearchActivity.class);
        assertOpens(setting, R.id.layout_collection, CollectionActivity.class);

        // an installed release older than the server's: the check offers the download
        shadowOf(setting.getPackageManager()).getInternalMutablePackageInfo(setting.getPackageName()).versionCode = 0;
        setting.findViewById(R.id.layout_update).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        Intent download = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://api.example/download/news.apk", download.getDataString());
    }

    @Test
    public void formsSendOnlyWhatIsFilledIn() {
        SubmmitActivity tip = Robolectric.setupActivity(SubmmitActivity.class);
        // The count before submitting is the index the new tip takes in the server's list.
        int tips = server.received("tip").size();
        // Validation runs title first, then content, and each refusal shows a toast.
        tip.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        ((EditText) tip.findViewById(R.id.et_title)).setText("路灯坏了");
        tip.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入爆料内容", ShadowToast.getTextOfLatestToast());
        ((EditText) tip.findViewById(R.id.et_content)).setText("中山路的路灯不亮");
        tip.findViewById(R.id.btn_submit).performClick();
        // A successful send finishes the activity, which is what the test waits for before
        // counting.
        waitFor(tip::isFinishing);
        assertEquals(tips + 1, server.received("tip").size());
        assertEquals("路灯坏了", server.received("tip").get(tips).get("title"));

        FeedbackActivity feedback = Robolectric.setupActivity(FeedbackActivity.class);
        int sent = server.received("feedback").size();
        feedback.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.et_content)).setText("字体再大一些");
        feedback.findViewById(R.id.btn_submit).performClick();
        waitFor(feedback::isFinishing);
        assertEquals("反馈提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("字体再大一些", server.received("feedback").get(sent).get("content"));
    }
}
