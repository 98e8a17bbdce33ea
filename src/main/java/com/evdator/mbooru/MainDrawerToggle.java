/*
 * Extends the base drawer toggle so that opening or closing a drawer also updates the action bar.
 * Each callback first lets the base class run. It then tells the drawers apart by comparing the
 * view by reference with MainActivity's left drawer, and any other drawer view is handled as the
 * search drawer. Both callbacks end by invalidating the options menu.
 */
package com.evdator.mbooru;

import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * While the navigation drawer is open the bar shows the app name; the search drawer shows the
 * search fragment's menu while it is open.
 */
public class MainDrawerToggle extends ActionBarDrawerToggle {

    final MainActivity activity;

    public MainDrawerToggle(MainActivity activity, DrawerLayout drawerLayout,
            int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.activity = activity;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        if (drawerView == MainActivity.getLeftDrawer(activity))
            activity.getActionBar().setTitle(MainActivity.getDefaultTitle(activity));
        else
            MainActivity.getSearchFragment(activity).setMenuVisibility(true);
        // Invalidating makes the system rebuild the options menu, so the menu matches the new
        // title and the search fragment's menu visibility.
        activity.invalidateOptionsMenu();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        if (drawerView == MainActivity.getLeftDrawer(activity))
            activity.getActionBar().setTitle(MainActivity.getTitleText(activity));
        else
            MainActivity.getSearchFragment(activity).setMenuVisibility(false);
        activity.invalidateOptionsMenu();
    }
}
