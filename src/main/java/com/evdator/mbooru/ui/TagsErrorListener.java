/*
 * Handles a failed tag-list request on TagsFragment: it steps the page counter back, clears the
 * loading flag, hides both the footer row and the refresh spinner, and shows Volley's error as a
 * toast. All fragment state is reached through TagsFragment's static accessors.
 */
package com.evdator.mbooru.ui;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evdator.mbooru.MyApplication;
import com.evdator.mbooru.toolbox.volley.VolleyErrorHelper;

/**
 * Undoes paging state after a failed tag request.
 */
public class TagsErrorListener implements Response.ErrorListener {

    final TagsFragment fragment;

    public TagsErrorListener(TagsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Steps back so the failed page is requested again next time; never below 1.
        if (TagsFragment.getPage(fragment) > 1) {
            TagsFragment.decrementPage(fragment);
        }
        TagsFragment.setLoading(fragment, false);
        // The loading row goes, as after a good page; tapping it would read past the rows.
        TagsFragment.getFooterView(fragment).setVisibility(View.INVISIBLE);
        // Both indicators are cleared because the failed request may have been page 1 or a later
        // page.
        TagsFragment.getRefreshLayout(fragment).setRefreshing(false);
        MyApplication.getInstance().showToast(VolleyErrorHelper.getMessage(error, MyApplication.getInstance()));
    }
}
