/*
 * Opens another post view screen that fetches the current post's parent by its parent id.
 */
package com.evdator.mbooru.ui;

import android.content.Intent;
import android.view.View;

public class OpenParentPostClickListener implements View.OnClickListener {
    final PostStatsFragment fragment;

    public OpenParentPostClickListener(PostStatsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), PostViewActivity.class);
        intent.setAction(PostViewActivity.ACTION_FETCH_VIEW_POST);
        // The parent id is read at click time, so it reflects whatever post the stats fragment
        // holds at that moment.
        intent.putExtra(PostViewActivity.EXTRA_POST_ID, PostStatsFragment.getPost(fragment).getParent_id());
        fragment.startActivity(intent);
    }
}
