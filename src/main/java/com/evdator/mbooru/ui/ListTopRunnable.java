/*
 * Runnable that jumps the artist list straight to row 0, without animation.
 */
package com.evdator.mbooru.ui;

/**
 * Scrolls the artist list back to its first row when run.
 */
public class ListTopRunnable implements Runnable {

    final ArtistsFragment fragment;

    public ListTopRunnable(ArtistsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The list view read through ArtistsFragment.getListView must exist when this runs.
        ArtistsFragment.getListView(fragment).setSelection(0);
    }
}
