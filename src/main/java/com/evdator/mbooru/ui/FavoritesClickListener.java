/*
 * Click handler that opens PostsActivity on the favourites of the current user, taking the site,
 * user and context from UserFragment's static accessors.
 */
package com.evdator.mbooru.ui;

import android.content.Intent;
import android.view.View;

import com.evdator.mbooru.api.APIHelper;

/**
 * Opens the posts the logged-in user has favourited on the current site.
 */
public class FavoritesClickListener implements View.OnClickListener {
    final UserFragment fragment;

    public FavoritesClickListener(UserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent postsIntent = new Intent(UserFragment.getContext(fragment), PostsActivity.class);
        // APIHelper.getFavTags builds the tag set from the current site and user, and
        // PostsActivity receives it under PostsFragment.EXTRA_TAG_SET.
        postsIntent.putExtra(PostsFragment.EXTRA_TAG_SET, APIHelper.getFavTags(UserFragment.getSite(fragment), UserFragment.getUser(fragment)));
        fragment.startActivity(postsIntent);
    }
}
