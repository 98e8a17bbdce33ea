/*
 * Handles a failed pool list request. The page counter moves back one but never below 1, so page 3
 * failing leaves it at 2 and the same page is requested again next time. Loading and the refresh
 * spinner are then cleared and the error is shown as a toast.
 */
package com.evdator.mbooru.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evdator.mbooru.MyApplication;
import com.evdator.mbooru.toolbox.volley.VolleyErrorHelper;

public class PoolListErrorListener implements Response.ErrorListener {

    final PoolsFragment fragment;

    public PoolListErrorListener(PoolsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (PoolsFragment.getPage(fragment) > 1) {
            PoolsFragment.decrementPage(fragment);
        }
        PoolsFragment.setLoading(fragment, false);
        if (PoolsFragment.getSwipeRefresh(fragment).isRefreshing()) {
            PoolsFragment.getSwipeRefresh(fragment).setRefreshing(false);
        }
        MyApplication.getInstance().showToast(VolleyErrorHelper.getMessage(error, MyApplication.getInstance()));
    }
}
