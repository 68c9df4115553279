/*
 * Exercises StringUtils' relative-time wording and integer parsing, and the failure path of the
 * app's AsyncTask. before() produces the timestamps that friendly_time is fed, so each expectation
 * follows from how far back the time lies. The task test records every callback in order and
 * checks that a thrown AppException ends with a failed onPreResult, a toast and no onResult.
 */
package app.jw.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.jw.cn.app.AppException;
import app.jw.cn.net.AsyncTask;
import app.jw.cn.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RulesTest extends AppTestCase {

    /**
     * Formats now minus amount of the given field as yyyy-MM-dd HH:mm:ss; for example (MINUTE, 5)
     * at 12:00:00 gives 11:55:00 on the same date.
     */
    private static String before(int field, int amount) {
        Calendar time = Calendar.getInstance();
        time.add(field, -amount);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(time.getTime());
    }

    @Test
    public void friendlyTimeGrowsCoarserWithAge() {
        assertEquals("刚刚", StringUtils.friendly_time(before(Calendar.SECOND, 10)));
        assertEquals("5分钟前", StringUtils.friendly_time(before(Calendar.MINUTE, 5)));
        // 125 minutes back can fall on the previous day (a run at 01:00 gives 22:55 of the day
        // before), so the expected text depends on whether that time still starts with today's
        // date.
        boolean sameDay = before(Calendar.MINUTE, 125).startsWith(StringUtils.GetTodayDate());
        assertEquals(sameDay ? "2小时前" : "昨天", StringUtils.friendly_time(before(Calendar.MINUTE, 125)));
        assertEquals("昨天", StringUtils.friendly_time(before(Calendar.DAY_OF_YEAR, 1)));
        assertEquals("前天", StringUtils.friendly_time(before(Calendar.DAY_OF_YEAR, 2)));
        assertEquals("9天前", StringUtils.friendly_time(before(Calendar.DAY_OF_YEAR, 9)));
        // From ten days back the expected answer is the plain date, the first ten characters
        // yyyy-MM-dd of the input.
        assertEquals(before(Calendar.DAY_OF_YEAR, 10).substring(0, 10),
                StringUtils.friendly_time(before(Calendar.DAY_OF_YEAR, 10)));
        // Text that is not a time comes back unchanged, and null gives an empty string.
        assertEquals("明日", StringUtils.friendly_time("明日"));
        assertEquals("", StringUtils.friendly_time(null));
    }

    @Test
    public void toIntReadsTagsAndFallsBackToZero() {
        // Per these checks, toInt trims spaces, also takes non-String values, and gives 0 for text
        // that does not parse and for null.
        assertEquals(3, StringUtils.toInt(" 3 "));
        assertEquals(2, StringUtils.toInt(2));
        assertEquals(0, StringUtils.toInt("x"));
        assertEquals(0, StringUtils.toInt(null));
    }

    @Test
    public void aFailedTaskEndsWithoutAResultAndSaysWhy() {
        List<String> calls = new ArrayList<String>();
        new AsyncTask<String, Object>() {
            @Override
            protected Object doInBackground(int what, String... params) throws AppException {
                calls.add("background " + params[0]);
                throw new AppException("网络连接失败");
            }

            @Override
            protected void onPreResult(boolean isSuccess, int what) {
                calls.add("preResult " + isSuccess + " " + what);
            }

            @Override
            protected void onResult(int what, Object result) {
                calls.add("result");
            }
        }.execute(7, "p");
        // Two calls are expected, doInBackground and onPreResult; the idle afterwards gives a
        // stray onResult time to arrive before the checks that it never ran.
        waitFor(() -> calls.size() == 2);
        idle(100);
        assertEquals("[background p, preResult false 7]", calls.toString());
        // The exception's message is what reaches the user, as a toast.
        assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
        assertFalse(calls.contains("result"));
    }
}
