/*
 * Receives one page of tags from Volley for TagsFragment. It updates whether more pages are worth
 * asking for, stops the indicator that showed this load, hands the page with its site and query to
 * SaveService as an insert intent, and only then clears the loading flag. The page number fixed at
 * construction decides both the indicator and the delete flag.
 */
package com.evdator.mbooru.ui;

import android.content.Intent;
import android.view.View;

import com.android.volley.Response;
import com.evdator.mbooru.MyApplication;
import com.evdator.mbooru.bean.TagListBean;
import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.service.SaveService;

/**
 * Saves one page of tags through SaveService under the name searched for. Page, site and name
 * are captured when the request is made.
 */
public class TagsResponseListener implements Response.Listener<TagListBean> {

    final TagsFragment fragment;
    final int page;
    final SiteBean site;
    final String name;

    public TagsResponseListener(TagsFragment fragment, int page, SiteBean site, String name) {
        this.fragment = fragment;
        this.page = page;
        this.site = site;
        this.name = name;
    }

    @Override
    public void onResponse(TagListBean response) {
        // An empty page ends paging whatever its number, page 1 included.
        if (response.getTags().size() == 0) {
            MyApplication.getInstance().showToast("No more results");
            TagsFragment.setHasMoreResults(fragment, false);
        } else if (page == 1) {
            // A refreshed first page makes later pages worth asking for again.
            TagsFragment.setHasMoreResults(fragment, true);
        }

        // The first page replaces the stored tags of this query, later pages are appended.
        if (page == 1) {
            // Page 1 stops the pull-down spinner; later pages hide the footer row that showed
            // their loading.
            TagsFragment.getRefreshLayout(fragment).setRefreshing(false);
        } else {
            TagsFragment.getFooterView(fragment).setVisibility(View.INVISIBLE);
        }

        // No list is filled here; the page leaves this listener only through this intent.
        Intent intent = new Intent(TagsFragment.getContext(fragment), SaveService.class);
        intent.setAction(SaveService.ACTION_INSERT_TAGS);
        intent.putExtra(SaveService.EXTRA_TAG_LIST_BEAN, response);
        intent.putExtra(SaveService.EXTRA_SITE_BEAN, site);
        intent.putExtra(SaveService.EXTRA_QUERY, name);
        intent.putExtra(SaveService.EXTRA_DELETE_FLAG, page == 1);
        TagsFragment.getContext(fragment).startService(intent);

        TagsFragment.setLoading(fragment, false);
    }
}
