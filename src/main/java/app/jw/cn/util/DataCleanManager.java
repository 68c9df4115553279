/*
 * Sums the sizes of the app's internal cache folder and, while external storage is mounted, its
 * external cache folder, and formats the total for display. clearAllCache empties the same folders
 * under the same mount check. Both walk folders recursively: getFolderSize adds file lengths, and
 * deleteContents empties each subfolder before deleting it, leaving the top folders in place.
 */
package app.jw.cn.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * Measures and empties the app's cache folders, internal and external.
 */
public class DataCleanManager {

    /**
     * Units step by 1024 and stop at GB, so larger totals stay in GB, e.g. 2048 GB shows as
     * "2048.00GB".
     */
    private static final String[] UNITS = {"B", "KB", "MB", "GB"};

    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        // External cache is counted only while mounted, the same check clearAllCache uses, so the
        // shown size matches what clearing removes.
        if (externalCacheUsable()) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (externalCacheUsable()) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static boolean externalCacheUsable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private static long getFolderSize(File file) {
        // A null or missing folder adds 0 instead of failing the whole sum.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        // listFiles gives null for a plain file, so a call on a file returns at once and the loop
        // above then deletes it.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Children go first because File.delete removes a folder only when it is empty.
            deleteContents(child);
            child.delete();
        }
    }

    /** 512 as "512B", 1536 as "1.50KB". */
    static String getFormatSize(long size) {
        double value = size;
        int unit = 0;
        // For 1536: 1536 ≥ 1024, so value becomes 1.5 and unit 1, giving "1.50KB".
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        // Bytes print as a whole number with no decimals, e.g. "512B".
        return unit == 0 ? size + UNITS[0] : String.format(Locale.US, "%.2f%s", value, UNITS[unit]);
    }
}
