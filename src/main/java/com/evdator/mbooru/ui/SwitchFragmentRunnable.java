package com.evdator.mbooru.ui;

/**
 * When run, switches the navigation fragment to the fragment for its navigation index, read at run
 * time rather than at construction.
 */
public class SwitchFragmentRunnable implements Runnable {

    final NavigationFragment fragment;

    public SwitchFragmentRunnable(NavigationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.switchFragment(NavigationFragment.getNavIndex(fragment));
    }
}
