/*
 * Selects position 0 of TagsFragment's list when run, so the jump can be posted and take effect
 * after pending work.
 */
package com.evdator.mbooru.ui;

/**
 * Scrolls the tag list back to its first row when run.
 */
public class TagsScrollToTopRunnable implements Runnable {

    final TagsFragment fragment;

    public TagsScrollToTopRunnable(TagsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        TagsFragment.getListView(fragment).setSelection(0);
    }
}
