/*
 * Checks for a newer release: it posts an empty form to the version endpoint on a worker thread,
 * reads the first VersionBean row and compares its versionCode with the installed package's. A
 * higher server code opens a dialog whose download button hands the download URL to whatever
 * handles ACTION_VIEW; otherwise, when asked, it toasts that this is the newest release.
 */
package app.jw.cn.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import app.jw.cn.entity.VersionBean;
import app.jw.cn.net.AsyncTask;
import app.jw.cn.net.Result;

import java.util.HashMap;

/**
 * Asks the server for the newest release and offers its download when it is newer than this one.
 */
public class UpdateManager {

    private static final String URL_VERSION = "http://api.example/index.php?g=api&m=version&a=index";
    private static UpdateManager updateManager;

    /**
     * Lazily creates the one shared instance; synchronized so that two first callers cannot each
     * create one.
     */
    public static synchronized UpdateManager getUpdateManager() {
        if (updateManager == null) {
            updateManager = new UpdateManager();
        }
        return updateManager;
    }

    /**
     * isShowMsg: also say so when this release is the newest.
     */
    public void checkAppUpdate(final Context context, final boolean isShowMsg) {
        new AsyncTask<String, Object>() {
            @Override
            protected Object doInBackground(int what, String... params) throws AppException {
                return BaseApplication.mApplication.task.CommonPostList(URL_VERSION,
                        new HashMap<String, String>(), VersionBean.class.getSimpleName());
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void onResult(int what, Object result) {
                Result<VersionBean> re = (Result<VersionBean>) result;
                // Example: with installed code 3, a server code of 4 opens the dialog and a server
                // code of 3 does not. Network or parse failures never reach here, because
                // AsyncTask shows their message instead.
                if (re.getType() == 1 && re.list.size() > 0
                        && re.list.get(0).getVersionCode() > getCurrentVersionCode(context)) {
                    showUpdateDialog(context, re.list.get(0));
                } else if (isShowMsg) {
                    Toast.makeText(context, "当前已经是最新版本", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute(0);
    }

    private int getCurrentVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // With 0, any positive server versionCode counts as newer.
            return 0;
        }
    }

    private void showUpdateDialog(final Context context, final VersionBean version) {
        new AlertDialog.Builder(context)
                .setTitle("软件版本更新")
                .setMessage("发现新版本 " + version.getVersionName() + "，是否下载？")
                .setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The download is left to whatever app handles that URL.
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(version.getDownloadUrl())));
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }
}
