package com.evdator.mbooru.ui;

import android.content.Intent;
import android.view.View;

import com.evdator.mbooru.ui.PostStatsFragment;

public class OpenParentPostClickListener implements View.OnClickListener {
    final PostStatsFragment fragment;

    public OpenParentPostClickListener(PostStatsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
        public void onClick(View v) {
        // Starts a new post view with the fetch action, passing only the parent id, so the parent
        // post is loaded from that id.
        Intent intent = new Intent(fragment.getActivity(), PostViewActivity.class);
        intent.setAction("action_fetch_view_post");
        intent.putExtra("extra_post_id", PostStatsFragment.getPost(fragment).getParent_id());
        fragment.startActivity(intent);
    }
}
