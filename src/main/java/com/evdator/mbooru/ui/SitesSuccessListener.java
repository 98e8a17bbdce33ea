/*
 * Volley success callback for AddSiteDefaultsFragment's site catalogue request.
 */
package com.evdator.mbooru.ui;

import com.android.volley.Response;
import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.bean.SiteListBean;

import java.util.ArrayList;

/**
 * Fills the fragment's site list with the catalogue, then shows the list, or the empty view.
 */
public class SitesSuccessListener implements Response.Listener<SiteListBean> {

    final AddSiteDefaultsFragment fragment;

    public SitesSuccessListener(AddSiteDefaultsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(SiteListBean response) {
        ArrayList<SiteBean> sites = AddSiteDefaultsFragment.getSiteList(fragment).getSites();
        // The list is cleared in place because the adapter reads this same list; a null site list
        // in the response leaves it empty.
        sites.clear();
        if (response.getSites() != null) {
            sites.addAll(response.getSites());
        }
        AddSiteDefaultsFragment.getAdapter(fragment).notifyDataSetChanged();

        // Example: a response with three sites shows the list, while a null or empty one shows the
        // empty view.
        if (sites.size() == 0) {
            fragment.showEmptyView();
        } else {
            fragment.showListView();
        }
    }
}
