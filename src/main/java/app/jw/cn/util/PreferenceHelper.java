package app.jw.cn.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in its shared preferences.
 */
public class PreferenceHelper {

    private static final String FILE = "setting";
    private static final String NOTIFICATION = "notification";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** Whether push messages are on; on until turned off. */
    public static boolean IsNotification(Context context) {
        return preferences(context).getBoolean(NOTIFICATION, true);
    }

    public static void setNotification(Context context, boolean on) {
        preferences(context).edit().putBoolean(NOTIFICATION, on).commit();
    }
}
