package app.jw.cn.net;

public class URLs {
    /** Rows asked for on each page of a list. */
    public static final String PageSize = "10";
}
