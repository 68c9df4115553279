package app.jw.cn.util;

/**
 * The server's classify ids of the app's lists.
 */
public class ClassifyId {
    /** Parent of the home news categories. */
    public static final String Id_News = "1";
    public static final String Id_Gov = "2";
    public static final String Id_Think = "3";
    public static final String Id_Tip = "4";
    public static final String Id_Special = "5";
}
