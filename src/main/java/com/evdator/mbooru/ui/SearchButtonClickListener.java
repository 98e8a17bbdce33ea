/*
 * Opens the posts screen for the search fragment's selected tags when the search button is
 * clicked, then records a search analytics event.
 */
package com.evdator.mbooru.ui;

import android.content.Intent;
import android.view.View;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class SearchButtonClickListener implements View.OnClickListener {
    final SearchFragment fragment;

    public SearchButtonClickListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // With no selected tags a click does nothing: no activity is started and no analytics
        // event is sent.
        if (SearchFragment.getSelectedTags(fragment).size() != 0) {
            Intent postsIntent = new Intent(SearchFragment.getContext(fragment), PostsActivity.class);
            // The fragment's selected tags go under the posts fragment's tag-set key, so the new
            // screen starts from exactly this selection.
            postsIntent.putExtra(PostsFragment.EXTRA_TAG_SET, SearchFragment.getSelectedTags(fragment));
            // Started through the fragment rather than a bare context, so the fragment's host
            // activity launches it.
            fragment.startActivity(postsIntent);

            // The event is sent only after the posts activity has been asked to start.
            EasyTracker.getInstance(SearchFragment.getContext(fragment)).send(MapBuilder
                            .createEvent("Search", "Search", null, null)
                            .build()
            );
        }
    }
}
