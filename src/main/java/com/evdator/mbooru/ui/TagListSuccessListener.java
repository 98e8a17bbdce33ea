/*
 * Volley success callback for a tag suggestion query. It passes the parsed tag list, with the site
 * and query it was requested for, to SaveService as an insert-tags action. Nothing in it updates
 * the UI directly.
 */
package com.evdator.mbooru.ui;

import android.content.Intent;

import com.android.volley.Response.Listener;
import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.bean.TagListBean;
import com.evdator.mbooru.service.SaveService;

public class TagListSuccessListener implements Listener<TagListBean> {
    final SearchFragment fragment;
    final SiteBean site;
    final String query;

    /**
     * The site and query are captured when the request is built, so the reply is saved under the
     * query that produced it even if the search text has changed since.
     */
    public TagListSuccessListener(SearchFragment fragment, SiteBean site, String query) {
        this.fragment = fragment;
        this.site = site;
        this.query = query;
    }

    @Override
    public void onResponse(TagListBean response) {
        saveTags(response);
    }

    public void saveTags(TagListBean response) {
        Intent saveServiceIntent = new Intent(SearchFragment.getContext(fragment), SaveService.class);
        saveServiceIntent.setAction(SaveService.ACTION_INSERT_TAGS);
        saveServiceIntent.putExtra(SaveService.EXTRA_TAG_LIST_BEAN, response);
        saveServiceIntent.putExtra(SaveService.EXTRA_SITE_BEAN, site);
        saveServiceIntent.putExtra(SaveService.EXTRA_QUERY, query);
        // The delete flag is true on every save; SaveService decides what it removes.
        saveServiceIntent.putExtra(SaveService.EXTRA_DELETE_FLAG, true);
        SearchFragment.getContext(fragment).startService(saveServiceIntent);
    }

}
