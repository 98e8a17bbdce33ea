/*
 * Handles the text reply to a vote request. A reply containing either the favorited or the
 * unfavorited confirmation counts as success. On success the post gets the new vote value,
 * SaveService is asked to update the stored post for the site, and the options menu is rebuilt.
 */
package com.evdator.mbooru.ui;

import android.content.Intent;

import com.android.volley.Response.Listener;
import com.evdator.mbooru.MyApplication;
import com.evdator.mbooru.bean.PostBean;
import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.service.SaveService;

public class VoteResponseListener implements Listener<String> {
    final PostViewActivity activity;
    final PostBean post;
    final int vote;
    final SiteBean site;

    public VoteResponseListener(PostViewActivity activity, PostBean post, int vote, SiteBean site) {
        this.activity = activity;
        this.post = post;
        this.vote = vote;
        this.site = site;
    }

    @Override
    public void onResponse(String response) {
        handleVoteResponse(response);
    }

    public void handleVoteResponse(String response) {
        // Any other reply is ignored apart from re-enabling the vote item below.
        if (response.contains("You have favorited this post") ||
            response.contains("You have unfavorited this post")) {
            MyApplication.getInstance().showToast("Vote success");
            post.setVote(vote);
            Intent intent = new Intent(activity, SaveService.class);
            intent.setAction(SaveService.ACTION_UPDATE_POST);
            intent.putExtra(SaveService.EXTRA_POST_BEAN, post);
            intent.putExtra("extra_tag_set", post);
            intent.putExtra(SaveService.EXTRA_SITE_BEAN, site);
            activity.startService(intent);
            activity.invalidateOptionsMenu();
        }
        // This runs on success and on unrecognised replies alike, so voting stays available.
        PostViewActivity.getVoteItem(activity).setEnabled(true);
    }
}
