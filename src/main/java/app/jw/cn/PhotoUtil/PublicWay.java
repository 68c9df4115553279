/*
 * Holds two shared static values: a number preset to 3 and a list of activities.
 */
package app.jw.cn.PhotoUtil;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {

    public static int num = 3;
    public static List<Activity> activityList = new ArrayList<Activity>();


}
