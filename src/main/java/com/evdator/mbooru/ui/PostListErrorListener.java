/*
 * Reports a failed post list request back to the PostViewActivity this listener was built with.
 */
package com.evdator.mbooru.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evdator.mbooru.MyApplication;
import com.evdator.mbooru.toolbox.volley.VolleyErrorHelper;

public class PostListErrorListener implements Response.ErrorListener {

    /**
     * The activity whose refresh state is cleared on failure.
     */
    final PostViewActivity activity;

    public PostListErrorListener(PostViewActivity activity) {
        this.activity = activity;
    }

    /**
     * Stops the refresh indicator and shows the helper's message for the failure.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        activity.setRefresh(false);
        // Both the message lookup and the toast go through the application instance, not the
        // activity.
        MyApplication.getInstance().showToast(VolleyErrorHelper.getMessage(error, MyApplication.getInstance()));
    }
}
