package com.evdator.mbooru.ui;

/**
 * Scrolls the pool list back to its first row when run.
 */
public class ScrollToTopRunnable implements Runnable {

    final PoolsFragment fragment;

    public ScrollToTopRunnable(PoolsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        PoolsFragment.acquireListView(fragment).setSelection(0);
    }
}
