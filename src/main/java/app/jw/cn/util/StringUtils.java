package app.jw.cn.util;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class StringUtils {

    private static final String DATE = "yyyy-MM-dd";
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    public static boolean isEmptyOrNull(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * A "yyyy-MM-dd HH:mm:ss" time as the rows show it: 刚刚, N分钟前, N小时前, 昨天, 前天,
     * N天前 within ten days, else its date. Text that is no such time is shown as it is.
     */
    public static String friendly_time(String time) {
        if (isEmptyOrNull(time)) {
            return "";
        }
        Date date;
        try {
            date = new SimpleDateFormat(DATE_TIME, Locale.CHINA).parse(time);
        } catch (ParseException e) {
            return time;
        }
        long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
        if (minutes < 1) {
            return "刚刚";
        }
        if (minutes < 60) {
            return minutes + "分钟前";
        }
        int days = daysBefore(date);
        if (days == 0) {
            return (minutes / 60) + "小时前";
        }
        if (days == 1) {
            return "昨天";
        }
        if (days == 2) {
            return "前天";
        }
        if (days < 10) {
            return days + "天前";
        }
        return new SimpleDateFormat(DATE, Locale.CHINA).format(date);
    }

    /** Calendar days from date's day to today's. */
    private static int daysBefore(Date date) {
        return (int) Math.round((startOfDay(new Date()) - startOfDay(date)) / 86400000d);
    }

    private static long startOfDay(Date date) {
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    /** The object's text as a whole number; 0 when it is none. */
    public static int toInt(Object obj) {
        if (obj == null) {
            return 0;
        }
        try {
            return Integer.parseInt(obj.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Today as yyyy-MM-dd. */
    public static String GetTodayDate() {
        return new SimpleDateFormat(DATE, Locale.CHINA).format(new Date());
    }
}
