package com.evdator.mbooru.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evdator.mbooru.MyApplication;
import com.evdator.mbooru.toolbox.volley.VolleyErrorHelper;

/**
 * Handles a failed vote request by enabling the vote menu item again, so that another vote can be
 * tried, and showing the error as a toast.
 */
public class VoteErrorListener implements Response.ErrorListener {

    final PostViewActivity activity;

    public VoteErrorListener(PostViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        PostViewActivity.getVoteItem(activity).setEnabled(true);
        MyApplication.getInstance().showToast(VolleyErrorHelper.getMessage(error, MyApplication.getInstance()));
    }
}
