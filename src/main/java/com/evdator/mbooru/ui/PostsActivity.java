/*
 * Hosts a PostsFragment for the tag set found in the launching intent, added into R.id.container
 * on a first launch only.
 */
package com.evdator.mbooru.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.evdator.mbooru.R;

import java.util.HashSet;

/**
 * Shows the posts of the tag set that its callers send as "extra_tag_set".
 */
public class PostsActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_posts);

        // After recreation the fragment manager restores the retained PostsFragment.
        if (savedInstanceState == null) {
            // The cast is unchecked. A missing extra gives null, which is passed on to
            // PostsFragment.newInstance unchanged.
            HashSet<String> tags
                    = (HashSet<String>) getIntent().getSerializableExtra(PostsFragment.EXTRA_TAG_SET);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, PostsFragment.newInstance(tags))
                    .commit();
        }
    }
}
