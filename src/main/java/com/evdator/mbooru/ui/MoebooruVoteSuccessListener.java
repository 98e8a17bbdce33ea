/*
 * Volley success callback for the Moebooru favourite request, which receives the parsed FavBean.
 * When the bean reports success, it stores the vote on the post, asks SaveService to update the
 * saved post for the site, and sets the button icon to match. The button is re-enabled in every
 * case.
 */
package com.evdator.mbooru.ui;

import android.content.Intent;
import android.widget.ImageView;

import com.android.volley.Response;
import com.evdator.mbooru.MyApplication;
import com.evdator.mbooru.R;
import com.evdator.mbooru.bean.FavBean;
import com.evdator.mbooru.bean.PostBean;
import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.service.SaveService;

class MoebooruVoteSuccessListener implements Response.Listener<FavBean> {
    final PostsAdapter adapter;
    final PostBean post;
    final int vote;
    final SiteBean site;
    final ImageView button;

    MoebooruVoteSuccessListener(PostsAdapter adapter, PostBean post, int vote, SiteBean site, ImageView button) {
        this.adapter = adapter;
        this.post = post;
        this.vote = vote;
        this.site = site;
        this.button = button;
    }

    @Override
    public void onResponse(FavBean response) {
        applyVote(response);
    }

    /**
     * Unlike the Danbooru listener, success here is read from FavBean.isSuccess rather than from
     * the response text.
     */
    public void applyVote(FavBean response) {
        if (response.isSuccess()) {
            MyApplication.getInstance().showToast("Vote success");
            post.setVote(vote);

            Intent saveServiceIntent = new Intent(adapter.getContext(), SaveService.class);
            saveServiceIntent.setAction(SaveService.ACTION_UPDATE_POST);
            saveServiceIntent.putExtra(SaveService.EXTRA_POST_BEAN, post);
            saveServiceIntent.putExtra(SaveService.EXTRA_TAG_SET, post);
            saveServiceIntent.putExtra(SaveService.EXTRA_SITE_BEAN, site);
            adapter.getContext().startService(saveServiceIntent);

            // 3 is the favourite vote; bindView uses the same test, so the icon stays the same
            // when the row is bound again.
            if (vote == 3) {
                button.setImageResource(R.drawable.btn_faved);
            } else {
                button.setImageResource(R.drawable.btn_fav);
            }
        }
        // This is also reached when isSuccess is false, so a refused vote does not leave the
        // button disabled.
        button.setEnabled(true);
    }
}
