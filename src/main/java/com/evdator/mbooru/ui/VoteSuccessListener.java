/*
 * Handles a vote reply. When the site reports success, the vote is recorded on the post, the
 * updated post is sent to SaveService to be stored for the site, and the options menu is rebuilt.
 * The vote menu item is enabled again whether or not the vote succeeded.
 */
package com.evdator.mbooru.ui;

import android.content.Intent;

import com.android.volley.Response;
import com.evdator.mbooru.MyApplication;
import com.evdator.mbooru.bean.FavBean;
import com.evdator.mbooru.bean.PostBean;
import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.service.SaveService;

public class VoteSuccessListener implements Response.Listener<FavBean> {

    final PostViewActivity activity;
    final PostBean post;
    final int vote;
    final SiteBean site;

    public VoteSuccessListener(PostViewActivity activity, PostBean post, int vote, SiteBean site) {
        this.activity = activity;
        this.post = post;
        this.vote = vote;
        this.site = site;
    }

    @Override
    public void onResponse(FavBean response) {
        handleVoteResult(response);
    }

    public void handleVoteResult(FavBean result) {
        // A failed result shows no message; only the menu item is re-enabled below.
        if (result.isSuccess()) {
            MyApplication.getInstance().showToast("Vote success");

            post.setVote(vote);

            Intent intent = new Intent(activity, SaveService.class);
            intent.setAction(SaveService.ACTION_UPDATE_POST);
            intent.putExtra(SaveService.EXTRA_POST_BEAN, post);
            intent.putExtra(SaveService.EXTRA_SITE_BEAN, site);
            activity.startService(intent);

            activity.invalidateOptionsMenu();
        }

        PostViewActivity.getVoteItem(activity).setEnabled(true);
    }
}
