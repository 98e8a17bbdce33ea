/*
 * Volley error callback for the tag suggestion request. Its handler is empty and never reads the
 * fragment it holds.
 */
package com.evdator.mbooru.ui;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

public class TagListErrorListener implements ErrorListener {
    final SearchFragment fragment;

    public TagListErrorListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Failures while loading tag suggestions are ignored
    }
}
