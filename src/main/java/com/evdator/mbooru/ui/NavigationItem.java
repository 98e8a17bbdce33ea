/*
 * Pairs a navigation menu title with the fragment shown for it.
 */
package com.evdator.mbooru.ui;

import android.support.v4.app.Fragment;

public class NavigationItem {

    public String title;
    public Fragment fragment;
}
