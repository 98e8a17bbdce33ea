/*
 * Handles a loaded page of pools. It hands the list to SaveService with the query and site, asking
 * it to replace the stored pools for page 1 and to add to them for later pages, then clears the
 * fragment's loading flag. An empty page shows a toast and turns off further paging, but the empty
 * list is still sent for saving. The page, query and site are the request's own, captured at
 * construction.
 */
package com.evdator.mbooru.ui;

import android.content.Intent;
import android.view.View;

import com.android.volley.Response;
import com.evdator.mbooru.MyApplication;
import com.evdator.mbooru.bean.PoolListBean;
import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.service.SaveService;

public class PoolListSuccessListener implements Response.Listener<PoolListBean> {

    final PoolsFragment fragment;
    final int page;
    final String query;
    final SiteBean site;

    public PoolListSuccessListener(PoolsFragment fragment, int page, String query, SiteBean site) {
        this.fragment = fragment;
        this.page = page;
        this.query = query;
        this.site = site;
    }

    @Override
    public void onResponse(PoolListBean response) {
        handlePoolList(response);
    }

    public void handlePoolList(PoolListBean result) {
        if (result.getPools().size() == 0) {
            MyApplication.getInstance().showToast("No more results");
            PoolsFragment.setHasMore(fragment, false);
        }

        boolean deleteFlag;

        // The first page replaces the stored pools, later pages are appended
        if (page == 1) {
            // Page 1 stops the pull-to-refresh spinner, while later pages hide the list footer
            // that showed more was loading.
            PoolsFragment.getSwipeRefresh(fragment).setRefreshing(false);
            deleteFlag = true;
        } else {
            PoolsFragment.getFooterView(fragment).setVisibility(View.INVISIBLE);
            deleteFlag = false;
        }

        Intent intent = new Intent(PoolsFragment.getContext(fragment), SaveService.class);
        intent.setAction(SaveService.ACTION_INSERT_POOLS);
        intent.putExtra(SaveService.EXTRA_POOL_LIST_BEAN, result);
        intent.putExtra(SaveService.EXTRA_QUERY, query);
        intent.putExtra(SaveService.EXTRA_SITE_BEAN, site);
        intent.putExtra(SaveService.EXTRA_DELETE_FLAG, deleteFlag);
        PoolsFragment.getContext(fragment).startService(intent);

        // Loading is cleared only after the save intent is sent, so the next page can't be
        // requested before this one is queued.
        PoolsFragment.setLoading(fragment, false);
    }
}
