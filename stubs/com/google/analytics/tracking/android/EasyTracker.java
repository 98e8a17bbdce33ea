/*
 * Stand-in for Google Analytics v3's EasyTracker, which no registry serves.
 * It sends nothing anywhere: hits are dropped.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public class EasyTracker {
    private static EasyTracker instance;

    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null)
            instance = new EasyTracker();
        return instance;
    }

    /**
     * Drops the hit, unlike Google Analytics, which queues and dispatches it.
     */
    public void send(Map<String, String> params) {
    }

    public void set(String key, String value) {
    }

    public void activityStart(Activity activity) {
    }

    public void activityStop(Activity activity) {
    }
}
