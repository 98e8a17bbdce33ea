/*
 * Stand-in for Google Analytics v3's Fields, which no registry serves: the parameter names used.
 */
package com.google.analytics.tracking.android;

public class Fields {
    public static final String SCREEN_NAME = "&cd";
}
