/*
 * Release info that HttpTask parses from the version endpoint's list; UpdateManager compares
 * versionCode with the installed one and uses the name and the URL.
 */
package app.jw.cn.entity;

/**
 * The newest release the server offers.
 */
public class VersionBean {

    private int versionCode;
    private String versionName;
    private String downloadUrl;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
