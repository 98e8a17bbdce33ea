/*
 * Static helpers for building query URLs, reading the app's own name and version, showing a
 * changelog once per upgrade, managing the "images" cache directory, building the download folder
 * path and handling the system downloads provider's settings. The cache helpers all work on the
 * directory from getCacheDir. checkCache measures it through getCacheSize and calcDir. When the
 * size in whole megabytes reaches the limit stored in PrefUtils, it empties the directory through
 * clearCache and deleteDir.
 */
package com.evdator.mbooru.toolbox.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import com.evdator.mbooru.R;
import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.toolbox.debug.Log;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

public class Utils {
    public static String urlBuilder(String host, String url, Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        sb.append(host).append(url);
        if (map == null || map.size() == 0) return sb.toString();
        sb.append("?");
        boolean first = true;
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (!entry.getValue().equals("")) {
                    if (first) {
                        first = false;
                    } else {
                        sb.append("&");
                    }
                    sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException ignored) {
        }
        return sb.toString();

    }

    public static String getAppName(Context context) {

        String appName;
        try {
            PackageManager manager = context.getPackageManager();
            String packageName = context.getPackageName();
            PackageInfo info = manager.getPackageInfo(packageName, 0);
            // Gives "name/version"; if the package lookup fails, only the app name is returned.
            appName = context.getString(R.string.app_name) + "/" + info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            appName = context.getString(R.string.app_name);
        }
        return appName;
    }

    public static boolean shouldShowChangelog(Context context) {
        boolean show = false;
        int versionCode = getVersionCode(context);
        // Storing the new code here means only the first call after an upgrade returns true; a
        // second call in the same run returns false.
        if (versionCode > PrefUtils.getVersion(context)) {
            PrefUtils.setVersion(context, versionCode);
            show = true;
        }
        return show;
    }

    public static int getVersionCode(Context context) {
        // Falls back to 1 when the package lookup fails.
        int versionCode = 1;
        try {
            PackageManager manager = context.getPackageManager();
            String packageName = context.getPackageName();
            PackageInfo info = manager.getPackageInfo(packageName, 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return versionCode;
    }

    public static String getVersionName(Context context) {
        // Stays null when the package lookup fails.
        String versionName = null;
        try {
            PackageManager manager = context.getPackageManager();
            String packageName = context.getPackageName();
            PackageInfo info = manager.getPackageInfo(packageName, 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return versionName;
    }

    /**
     * Returns an empty string for -1, the number as text otherwise.
     */
    public static String intToString(long i) {

        String s;
        if (i == -1) {
            s = "";
        } else {
            s = String.valueOf(i);
        }
        return s;
    }

    /**
     * Convert utc time to local time
     */
    public static String toDate(long seconds) {
        // Input is seconds and Date takes milliseconds, so 60 becomes 60000.
        Date date = new Date(seconds * 1000);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        formatter.setTimeZone(TimeZone.getDefault());
        return formatter.format(date);
    }

    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        // Only the fully mounted state counts; read-only storage returns false.
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Get a usable cache directory (external if available, internal otherwise).
     *
     * @param context The context to use
     * @return The cache dir
     */
    public static File getCacheDir(Context context) {
        // Find the dir to save cached images
        File cacheDir;

        File externalCacheDir = context.getExternalCacheDir();
        // Both branches yield an "images" subfolder, but only the external one is created here
        // with mkdir.
        if (externalCacheDir == null) {
            // Fall back onto using an internal cache directory, on the basis that the user might as well get low quality caching than
            // no caching at all
            cacheDir = new File(context.getCacheDir(), "images");
        } else {
            cacheDir = new File(externalCacheDir, "images");
            cacheDir.mkdir();
        }
        return cacheDir;
    }

    public static void clearCache(Context context) {
        try {
            File cacheDir = Utils.getCacheDir(context);
            // An exception thrown while deleting is swallowed, so clearing does not fail the
            // caller.
            if (cacheDir != null && cacheDir.isDirectory()) {
                deleteDir(cacheDir);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Recurses into directories and deletes only plain files, returning false at the first one
     * that fails; directories, dir included, return true without being deleted.
     */
    public static boolean deleteDir(File dir) {

        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return true;
        }
        return dir.delete();
    }

    public static long getCacheSize(Context context) {
        File cacheDir = Utils.getCacheDir(context);

        return calcDir(cacheDir);
    }

    /**
     * A directory adds up the sizes of its contents, and a plain file adds its own length in
     * bytes.
     */
    public static long calcDir(File dir) {
        long size = 0;
        if (dir != null && dir.isDirectory()) {
            File[] files = dir.listFiles();
            for (int i = 0; i < files.length; i++) {
                size += calcDir(files[i]);
            }
        } else {
            size += dir.length();
        }
        return size;
    }

    public static void checkCache(Context context) {
        long cacheSize = Utils.getCacheSize(context);
        // Integer division truncates to whole megabytes, so 104857599 bytes counts as 99 and stays
        // under a limit of 100.
        if (cacheSize / 1024 / 1024 >= PrefUtils.getMaxCacheSize(context)) {
            Log.i("clear");
            Utils.clearCache(context);
        }
    }

    public static String sizeToString(long num) {
        String size;
        // Strict comparisons and integer division mean exactly 1024 prints "1024B" and 1536 prints
        // "1KB".
        if (num > 1024 * 1024 * 1024) {
            size = num / 1024 / 1024 / 1024 + "GB";
        } else if (num > 1024 * 1024) {
            size = num / 1024 / 1024 + "MB";
        } else if (num > 1024) {
            size = num / 1024 + "KB";
        } else {
            size = num + "B";
        }
        return size;
    }

    /**
     * path = external storage root + "/Pictures/" + app name + "/" + site name
     */
    public static String getDownloadPath(Context context, SiteBean site) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getDownloadSubPath(context, site);
    }

    /**
     * Has no leading separator, so getDownloadPath inserts one after the storage root; the site
     * name is appended unchanged.
     */
    public static String getDownloadSubPath(Context context, SiteBean site) {
        StringBuilder path = new StringBuilder();
        path.append(Environment.DIRECTORY_PICTURES).append(File.separator)
                .append(context.getString(R.string.app_name)).append(File.separator)
                .append(site.getSite_name());
        return path.toString();
    }

    public static File createDir(String path) {
        File dir = new File(path);
        // Returns the directory if it exists or mkdirs creates it with its parents, otherwise
        // null.
        if (dir.exists() || dir.mkdirs()) {
            return dir;
        } else {
            return null;
        }
    }

    public static void openDownloadManager(Context context) {
        try {
            // Opens the downloads provider's app-details screen; if no activity handles that, it
            // opens the list of installed applications instead.
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + "com.android.providers.downloads"));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            context.startActivity(intent);
        }
    }

    public static boolean isOpenDownloadManagerEnable(Context context) {
        int state = context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
        Log.e("state " + state);
        // The default and explicitly enabled states both count as enabled.
        return state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT ||
                state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
    }

    public static void enableDownloadManager(Context context) {
        // Resets the package to its default state rather than forcing it to enabled.
        context.getPackageManager().setApplicationEnabledSetting("com.android.providers.downloads", PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, 0);
    }
}
