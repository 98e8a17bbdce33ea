/*
 * Handles a failed comment fetch for one fragment by switching that fragment to its retry view and
 * then showing a toast with the message that VolleyErrorHelper derives from the Volley error.
 */
package com.evdator.mbooru.ui;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.evdator.mbooru.MyApplication;
import com.evdator.mbooru.toolbox.volley.VolleyErrorHelper;

public class CommentsErrorListener implements ErrorListener {
    final PostCommentsFragment fragment;

    public CommentsErrorListener(PostCommentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A failed fetch shows the retry view, whose click listener starts loading again.
        fragment.showRetryView();
        // The application instance supplies both the toast and the context for building the error
        // message.
        MyApplication.getInstance().showToast(VolleyErrorHelper.getMessage(error, MyApplication.getInstance()));
    }
}
