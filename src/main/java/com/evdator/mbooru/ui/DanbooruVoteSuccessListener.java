/*
 * Volley success callback for the Danbooru 2 favourite request. It counts the reply as success
 * only when the raw text holds one of two confirmation phrases. On success it stores the vote on
 * the in-memory post, asks SaveService to update the saved post for the site, and swaps the button
 * icon. The button is re-enabled whatever the reply says.
 */
package com.evdator.mbooru.ui;

import android.content.Intent;
import android.widget.ImageView;

import com.android.volley.Response;
import com.evdator.mbooru.MyApplication;
import com.evdator.mbooru.R;
import com.evdator.mbooru.bean.PostBean;
import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.service.SaveService;

class DanbooruVoteSuccessListener implements Response.Listener<String> {
    final PostsAdapter adapter;
    final PostBean post;
    final int vote;
    final SiteBean site;
    final ImageView button;

    DanbooruVoteSuccessListener(PostsAdapter adapter, PostBean post, int vote, SiteBean site, ImageView button) {
        this.adapter = adapter;
        this.post = post;
        this.vote = vote;
        this.site = site;
        this.button = button;
    }

    @Override
    public void onResponse(String response) {
        applyVote(response);
    }

    /**
     * Matching is by substring of the raw response body, so a reply with neither phrase leaves the
     * post, the stored data and the icon unchanged.
     */
    public void applyVote(String response) {
        if (response.contains("You have favorited this post") || response.contains("You have unfavorited this post")) {
            MyApplication.getInstance().showToast("Vote success");
            post.setVote(vote);

            Intent saveServiceIntent = new Intent(adapter.getContext(), SaveService.class);
            saveServiceIntent.setAction(SaveService.ACTION_UPDATE_POST);
            saveServiceIntent.putExtra(SaveService.EXTRA_POST_BEAN, post);
            saveServiceIntent.putExtra(SaveService.EXTRA_TAG_SET, post);
            saveServiceIntent.putExtra(SaveService.EXTRA_SITE_BEAN, site);
            adapter.getContext().startService(saveServiceIntent);

            // Vote 3 is the favourite state, the same test PostsAdapter.bindView uses to pick the
            // icon; any other vote shows the plain icon.
            if (vote == 3) {
                button.setImageResource(R.drawable.btn_faved);
            } else {
                button.setImageResource(R.drawable.btn_fav);
            }
        }
        // Runs on both branches so the button that voteDanbooru disabled becomes usable again.
        button.setEnabled(true);
    }
}
