/*
 * Reacts to preference changes for the posts fragment. A new post limit recomputes the page number
 * from the posts already loaded. A new rating filter reapplies ratings, refreshes the menu and
 * restarts loader 0. A column or thumbnail size change updates the grid only when the column count
 * actually differs.
 */
package com.evdator.mbooru.ui;

import android.content.SharedPreferences;

import com.evdator.mbooru.R;
import com.evdator.mbooru.toolbox.debug.Log;
import com.evdator.mbooru.toolbox.utils.PrefUtils;

public class PostsPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener
{
    final PostsFragment fragment;

    public PostsPreferenceListener(PostsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        Log.d("onSharedPreferenceChanged");
        if (fragment.getString(R.string.key_limit).equals(key))
        {
            // set imaginary page number according to new post limit
            PostsFragment.setPostLimit(fragment, PrefUtils.getPostLimit(PostsFragment.getContext(fragment)));
            // Integer division of the loaded posts by the new limit: 45 posts with a limit of 20
            // give page 2, and 10 posts give 0, which the next line raises to 1.
            PostsFragment.setPage(fragment, PostsFragment.getAdapter(fragment).getCount() / PostsFragment.getPostLimit(fragment));
            if (PostsFragment.getPage(fragment) == 0)
                PostsFragment.setPage(fragment, 1);
        }
        else if (fragment.getString(R.string.key_rating).equals(key))
        {
            PostsFragment.applyRatings(fragment, PrefUtils.getPostRating(PostsFragment.getContext(fragment)));
            PostsFragment.updateMenuItems(fragment);
            fragment.getLoaderManager().restartLoader(0, null, fragment);
        }

        else if (fragment.getString(R.string.key_column).equals(key) || fragment.getString(R.string.key_thumb_size).equals(key))
        {
            int column = PrefUtils.getPostColumn(PostsFragment.getContext(fragment));
            // Comparing first avoids resetting the scroll position when the thumbnail size changes
            // but the column count stays the same.
            if (PostsFragment.getColumn(fragment) != column)
            {
                PostsFragment.setColumn(fragment, column);
                PostsFragment.getGridView(fragment).setColumnCount(PostsFragment.getColumn(fragment));
                PostsFragment.getGridView(fragment).resetToTop();
            }
        }
    }
}
