/*
 * Every setting goes through one helper pair: prefs fetches the default SharedPreferences and
 * getInt parses the string values that list settings store. Settings-screen values are found by
 * keys from string resources; values only the code sets use the constant keys below. Every write
 * goes through apply, which updates the in-memory values at once and saves to disk in the
 * background.
 */
package com.evdator.mbooru.toolbox.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import com.evdator.mbooru.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Reads and writes the app's settings in the default SharedPreferences. The settings screen's keys
 * and defaults are string resources; ListPreference values are strings and are parsed to int here.
 */
public class PrefUtils {
    /**
     * Values that the settings screen does not show.
     */
    private static final String KEY_TAG_ORDER = "tag_order";
    private static final String KEY_ARTIST_ORDER = "artist_order";
    private static final String KEY_POST_STATS_SHOW = "post_stats_show";
    private static final String KEY_IGNORE_POST_RATING_DIALOG = "ignore_post_rating_dialog";
    private static final String KEY_VERSION = "version";
    private static final String KEY_SYNC_TIME = "sync_time";
    private static final String KEY_DEFAULT_SITE = "default_site";
    private static final String KEY_USER = "user";

    /**
     * Fetched anew on every call; the platform keeps one instance per preferences file, so all
     * calls share the same state.
     */
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Both the key and the fallback come from resources, so an unset setting parses the default
     * string; a stored "30" gives 30. A stored value that is not a whole number makes parseInt
     * throw NumberFormatException.
     */
    private static int getInt(Context context, int keyRes, int defaultRes) {
        return Integer.parseInt(prefs(context).getString(context.getString(keyRes), context.getString(defaultRes)));
    }

    public static int getPostLimit(Context context) {
        return getInt(context, R.string.pref_post_limit_key, R.string.pref_post_limit_default);
    }

    public static int getPostColumnPort(Context context) {
        return getInt(context, R.string.pref_post_port_columns_key, R.string.pref_post_port_columns_default);
    }

    public static int getPostColumnLand(Context context) {
        return getInt(context, R.string.pref_post_land_columns_key, R.string.pref_post_land_columns_default);
    }

    /**
     * The column count for the current orientation.
     */
    public static int getPostColumn(Context context) {
        // Read on each call, so after a rotation the next call returns the other orientation's
        // count.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            return getPostColumnLand(context);
        return getPostColumnPort(context);
    }

    /**
     * In MB.
     */
    public static int getMaxCacheSize(Context context) {
        return getInt(context, R.string.pref_max_cache_size_key, R.string.pref_max_cache_size_default);
    }

    /**
     * 1 shows a favourite post as the background; any other value shows none.
     */
    public static int getBackground(Context context) {
        return getInt(context, R.string.pref_background_key, R.string.pref_background_default);
    }

    public static boolean getDownloadOverWifi(Context context) {
        // Boolean settings keep their default as a bool resource rather than a string.
        return prefs(context).getBoolean(context.getString(R.string.pref_download_over_wifi_key),
                context.getResources().getBoolean(R.bool.pref_download_over_wifi_default));
    }

    /**
     * The ratings shown: "s", "q" and, in R-18 mode, "e".
     */
    public static Set<String> getPostRating(Context context) {
        // Built fresh on each call from the array resource; it is used only when no rating set has
        // been saved.
        Set<String> defaults = new HashSet<String>(Arrays.asList(
                context.getResources().getStringArray(R.array.pref_defvalues_post_rating)));
        return prefs(context).getStringSet(context.getString(R.string.key_rating), defaults);
    }

    public static void enterR18Mode(Context context) {
        // Copied because the set that getStringSet returns must not be changed in place; the
        // platform does not keep the stored data consistent if it is.
        Set<String> ratings = new HashSet<String>(getPostRating(context));
        // Adding to a set is idempotent, so entering R-18 mode twice still leaves one "e".
        ratings.add("e");
        prefs(context).edit().putStringSet(context.getString(R.string.key_rating), ratings).apply();
    }

    public static void enterSafeMode(Context context) {
        Set<String> ratings = new HashSet<String>(getPostRating(context));
        // Removing an absent "e" does nothing, so safe mode can be entered repeatedly.
        ratings.remove("e");
        prefs(context).edit().putStringSet(context.getString(R.string.key_rating), ratings).apply();
    }

    public static boolean getPostStatsShow(Context context) {
        // Stats show until the user turns them off.
        return prefs(context).getBoolean(KEY_POST_STATS_SHOW, true);
    }

    public static void setPostStatsShow(Context context, boolean show) {
        prefs(context).edit().putBoolean(KEY_POST_STATS_SHOW, show).apply();
    }

    public static boolean isIgnorePostRatingDialog(Context context) {
        // false until setIgnorePostRatingDialog stores true, so the dialog is not skipped on a
        // fresh install.
        return prefs(context).getBoolean(KEY_IGNORE_POST_RATING_DIALOG, false);
    }

    public static void setIgnorePostRatingDialog(Context context, boolean ignore) {
        prefs(context).edit().putBoolean(KEY_IGNORE_POST_RATING_DIALOG, ignore).apply();
    }

    /**
     * "name", "date" or "count".
     */
    public static String getTagOrder(Context context) {
        // Whatever setTagOrder stored is returned as is; the value is not checked against the
        // three orders.
        return prefs(context).getString(KEY_TAG_ORDER, "count");
    }

    public static void setTagOrder(Context context, String order) {
        prefs(context).edit().putString(KEY_TAG_ORDER, order).apply();
    }

    /**
     * "name" or "date".
     */
    public static String getArtistOrder(Context context) {
        return prefs(context).getString(KEY_ARTIST_ORDER, "name");
    }

    public static void setArtistOrder(Context context, String order) {
        prefs(context).edit().putString(KEY_ARTIST_ORDER, order).apply();
    }

    /**
     * The versionCode whose changelog was last shown; 0 before the first start.
     */
    public static int getVersion(Context context) {
        // The key must always hold an int; a value of another type under it makes getInt throw
        // ClassCastException.
        return prefs(context).getInt(KEY_VERSION, 0);
    }

    public static void setVersion(Context context, int version) {
        prefs(context).edit().putInt(KEY_VERSION, version).apply();
    }

    /**
     * Time in ms of the last purge of cached data; 0 before the first.
     */
    public static long getSyncTime(Context context) {
        return prefs(context).getLong(KEY_SYNC_TIME, 0);
    }

    public static void setSyncTime(Context context, long time) {
        prefs(context).edit().putLong(KEY_SYNC_TIME, time).apply();
    }

    /**
     * The current site as SiteBean JSON, or null.
     */
    public static String getDefaultSite(Context context) {
        // Stored as text and not parsed here; the caller turns it back into a SiteBean.
        return prefs(context).getString(KEY_DEFAULT_SITE, null);
    }

    public static void setDefaultSite(Context context, String siteJson) {
        // Passing null is the same as removing the key, so getDefaultSite returns null again.
        prefs(context).edit().putString(KEY_DEFAULT_SITE, siteJson).apply();
    }

    /**
     * The current user as UserBean JSON, or null.
     */
    public static String getUser(Context context) {
        return prefs(context).getString(KEY_USER, null);
    }

    public static void setUser(Context context, String userJson) {
        // Same as setDefaultSite: null clears the stored user.
        prefs(context).edit().putString(KEY_USER, userJson).apply();
    }
}
