/*
 * Handles a tap on a tile's favourite button. It passes the toggled vote, the fragment's current
 * site and user, and the tapped button to PostsAdapter.vote.
 */
package com.evdator.mbooru.ui;

import android.view.View;
import android.widget.ImageView;

import com.evdator.mbooru.MyApplication;
import com.evdator.mbooru.bean.PostBean;

/**
 * Toggles the favourite: sends 2 when the post holds vote 3, otherwise sends 3. Logged-out users
 * only get a toast.
 */
class VoteClickListener implements View.OnClickListener {
    final PostsAdapter adapter;
    final PostBean post;

    VoteClickListener(PostsAdapter adapter, PostBean post) {
        this.adapter = adapter;
        this.post = post;
    }

    @Override
    public void onClick(View v) {
        // The user is read at click time, so a login after the tile was bound takes effect without
        // a rebind.
        if (PostsFragment.getUser(adapter.fragment) == null) {
            MyApplication.getInstance().showToast("Require login");
        } else {
            // The success listener updates this same bean's vote, so repeated taps alternate, e.g.
            // 3 then 2.
            if (post.getVote() == 3) {
                adapter.vote(PostsFragment.getSite(adapter.fragment), PostsFragment.getUser(adapter.fragment), post, 2, (ImageView) v);
            } else {
                adapter.vote(PostsFragment.getSite(adapter.fragment), PostsFragment.getUser(adapter.fragment), post, 3, (ImageView) v);
            }
        }
    }
}
