/*
 * Error handler for post view requests that re-enables the vote menu item and shows the message
 * from VolleyErrorHelper as a toast.
 */
package com.evdator.mbooru.ui;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.evdator.mbooru.MyApplication;
import com.evdator.mbooru.toolbox.volley.VolleyErrorHelper;

public class PostViewErrorListener implements ErrorListener {
    final PostViewActivity activity;

    public PostViewErrorListener(PostViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The vote item is re-enabled even on failure, so voting stays possible after a failed
        // request.
        PostViewActivity.getVoteItem(activity).setEnabled(true);
        MyApplication.getInstance().showToast(VolleyErrorHelper.getMessage(error, MyApplication.getInstance()));
    }
}
