/*
 * Stand-in for Crashlytics 1.x crash reporting, which no registry serves.
 * It reports nothing: start only lets the app's own start-up run.
 */
package com.crashlytics.android;

import android.content.Context;

public final class Crashlytics {
    private Crashlytics() {
    }

    /**
     * Does nothing, unlike Crashlytics, which installs crash reporting.
     */
    public static void start(Context context) {
    }
}
