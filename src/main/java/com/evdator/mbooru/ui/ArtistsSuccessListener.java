/*
 * Handles one page of artists from the server: it updates whether more pages exist, hides the
 * spinner or footer for that page, and sends the list to SaveService, which stores it with the
 * site and query. The list itself is not shown here; it goes only to SaveService.
 */
package com.evdator.mbooru.ui;

import android.content.Intent;
import android.view.View;

import com.android.volley.Response;
import com.evdator.mbooru.MyApplication;
import com.evdator.mbooru.bean.ArtistListBean;
import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.service.SaveService;

/**
 * Saves one page of artists through SaveService under the query that asked for it. Page, site and
 * query are captured when the request is made.
 */
public class ArtistsSuccessListener implements Response.Listener<ArtistListBean> {

    final ArtistsFragment fragment;
    /**
     * Captured per request, so a response that arrives after the query changed is still stored
     * under the page, site and query it was asked for.
     */
    final int page;
    final SiteBean site;
    final String query;

    public ArtistsSuccessListener(ArtistsFragment fragment, int page, SiteBean site, String query) {
        this.fragment = fragment;
        this.page = page;
        this.site = site;
        this.query = query;
    }

    @Override
    public void onResponse(ArtistListBean response) {
        // An empty page stops further paging, whatever its page number.
        if (response.getArtists().size() == 0) {
            MyApplication.getInstance().showToast("No more results");
            ArtistsFragment.setHasMoreResults(fragment, false);
        } else if (page == 1) {
            // A refreshed first page makes later pages worth asking for again.
            ArtistsFragment.setHasMoreResults(fragment, true);
        }

        // The first page replaces the stored artists of this query, later pages are appended.
        if (page == 1) {
            ArtistsFragment.getRefreshLayout(fragment).setRefreshing(false);
        } else {
            ArtistsFragment.getFooterView(fragment).setVisibility(View.INVISIBLE);
        }

        Intent intent = new Intent(ArtistsFragment.getHostContext(fragment), SaveService.class);
        intent.setAction(SaveService.ACTION_INSERT_ARTISTS);
        intent.putExtra(SaveService.EXTRA_ARTIST_LIST_BEAN, response);
        intent.putExtra(SaveService.EXTRA_SITE_BEAN, site);
        intent.putExtra(SaveService.EXTRA_ARTIST_TAG, query);
        // SaveService learns from this flag which case applies; it is true only when the page is
        // 1.
        intent.putExtra(SaveService.EXTRA_DELETE_FLAG, page == 1);
        // Started on the host context, so the save runs in the service rather than in this
        // callback.
        ArtistsFragment.getHostContext(fragment).startService(intent);

        ArtistsFragment.setLoading(fragment, false);
    }
}
