package app.jw.cn;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
