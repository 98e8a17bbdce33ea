/*
 * Volley error callback for the Moebooru favourite request sent by PostsAdapter.voteMoebooru.
 */
package com.evdator.mbooru.ui;

import android.widget.ImageView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.evdator.mbooru.MyApplication;
import com.evdator.mbooru.toolbox.volley.VolleyErrorHelper;

class MoebooruVoteErrorListener implements ErrorListener {
    final PostsAdapter adapter;
    final ImageView button;

    MoebooruVoteErrorListener(PostsAdapter adapter, ImageView button) {
        this.adapter = adapter;
        this.button = button;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The button was disabled before the request went out, so enabling it lets the user retry;
        // the toast shows VolleyErrorHelper's message for the error.
        button.setEnabled(true);
        MyApplication.getInstance().showToast(VolleyErrorHelper.getMessage(error, MyApplication.getInstance()));
    }
}
