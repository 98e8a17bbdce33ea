/*
 * When run, scrolls the pools list back to its first row by selecting position 0 on the fragment's
 * list view.
 */
package com.evdator.mbooru.ui;

public class ScrollToTopRunnable implements Runnable {

    final PoolsFragment fragment;

    public ScrollToTopRunnable(PoolsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        PoolsFragment.getListView(fragment).setSelection(0);
    }
}
