/*
 * Volley error callback for AddSiteDefaultsFragment's site catalogue request.
 */
package com.evdator.mbooru.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evdator.mbooru.MyApplication;
import com.evdator.mbooru.toolbox.volley.VolleyErrorHelper;

/**
 * A failed catalogue request shows the retry view and tells why.
 */
public class SitesErrorListener implements Response.ErrorListener {

    final AddSiteDefaultsFragment fragment;

    public SitesErrorListener(AddSiteDefaultsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        fragment.showRetryView();
        // VolleyErrorHelper turns the error into a readable message, using the application as its
        // context.
        MyApplication.getInstance().showToast(VolleyErrorHelper.getMessage(error, MyApplication.getInstance()));
    }
}
