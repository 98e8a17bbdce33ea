/*
 * Runs when an artist page request fails and reverses the state set up for it: page number,
 * loading flag, footer and refresh spinner, then shows a toast with the error message from
 * VolleyErrorHelper.
 */
package com.evdator.mbooru.ui;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evdator.mbooru.MyApplication;
import com.evdator.mbooru.toolbox.volley.VolleyErrorHelper;

/**
 * Undoes paging state after a failed artist request.
 */
public class ArtistsErrorListener implements Response.ErrorListener {

    final ArtistsFragment fragment;

    public ArtistsErrorListener(ArtistsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Steps back so the failed page is requested again next time; never below 1.
        if (ArtistsFragment.getPage(fragment) > 1) {
            // A failed page 3 leaves page 2; a failed page 1 stays at 1.
            ArtistsFragment.decrementPage(fragment);
        }
        // Clearing the flag allows a new request to be sent.
        ArtistsFragment.setLoading(fragment, false);
        // The loading row goes, as after a good page; tapping it would read past the rows.
        ArtistsFragment.getFooterView(fragment).setVisibility(View.INVISIBLE);
        ArtistsFragment.getRefreshLayout(fragment).setRefreshing(false);
        MyApplication.getInstance().showToast(VolleyErrorHelper.getMessage(error, MyApplication.getInstance()));
    }
}
