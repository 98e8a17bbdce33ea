/*
 * When run, fetches the drawer layout and the right drawer from MainActivity at that moment and
 * closes that drawer.
 */
package com.evdator.mbooru;

public class RightDrawerCloser implements Runnable {

    final MainActivity activity;

    public RightDrawerCloser(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MainActivity.getDrawerLayout(activity).closeDrawer(MainActivity.getRightDrawer(activity));
    }
}
