/*
 * When run, fetches the drawer layout and the left drawer from MainActivity at that moment and
 * closes that drawer.
 */
package com.evdator.mbooru;

public class LeftDrawerCloser implements Runnable {

    final MainActivity activity;

    public LeftDrawerCloser(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MainActivity.getDrawerLayout(activity).closeDrawer(MainActivity.getLeftDrawer(activity));
    }
}
