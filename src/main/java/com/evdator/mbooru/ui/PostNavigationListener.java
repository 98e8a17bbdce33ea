/*
 * Moves the post view pager to the page whose index matches the chosen action bar navigation item,
 * and reports the selection as handled.
 */
package com.evdator.mbooru.ui;

import android.app.ActionBar;

public class PostNavigationListener implements ActionBar.OnNavigationListener {

    final PostViewActivity activity;

    public PostNavigationListener(PostViewActivity activity) {

        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        PostViewActivity.getPager(activity).setCurrentItem(itemPosition);
        return true;
    }
}
