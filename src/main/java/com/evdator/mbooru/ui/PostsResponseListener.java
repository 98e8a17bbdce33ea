/*
 * Handles one page of posts returned for a search. The page, tag set and site are fixed at
 * construction and are sent along with the response to SaveService. The handler stops the matching
 * progress indicator, stops further loading when the page is empty, hands the posts to SaveService
 * for storage and clears the loading flag.
 */
package com.evdator.mbooru.ui;

import android.content.Intent;
import android.view.View;

import com.android.volley.Response.Listener;
import com.evdator.mbooru.MyApplication;
import com.evdator.mbooru.bean.PostListBean;
import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.service.SaveService;

import java.util.HashSet;

public class PostsResponseListener implements Listener<PostListBean>
{
    final PostsFragment fragment;
    final int page;
    final HashSet<String> tagSet;
    final SiteBean site;

    public PostsResponseListener(PostsFragment fragment, int page, HashSet<String> tagSet, SiteBean site)
    {
        this.fragment = fragment;
        this.page = page;
        this.tagSet = tagSet;
        this.site = site;
    }

    @Override
    public void onResponse(PostListBean response)
    {
        handlePostList(response);
    }

    public void handlePostList(PostListBean response)
    {
        boolean reset = true;
        // An empty page shows a toast and stops further loading, but the empty list is still sent
        // to SaveService below.
        if (response.getPosts().size() == 0)
        {
            MyApplication.getInstance().showToast("No more results");
            PostsFragment.setCanLoadMore(fragment, false);
        }
        // Page 1 stops the swipe refresh and sends a delete flag of true; any later page, e.g.
        // page 3, hides the footer and sends false.
        if (page == 1)
        {
            PostsFragment.getSwipeRefresh(fragment).setRefreshing(false);
        }
        else
        {
            PostsFragment.getFooterView(fragment).setVisibility(View.INVISIBLE);
            reset = false;
        }
        Intent intent = new Intent(PostsFragment.getContext(fragment), SaveService.class);
        intent.setAction(SaveService.ACTION_INSERT_POSTS);
        intent.putExtra(SaveService.EXTRA_POST_LIST_BEAN, response);
        intent.putExtra(SaveService.EXTRA_TAG_SET, tagSet);
        intent.putExtra(SaveService.EXTRA_SITE_BEAN, site);
        intent.putExtra(SaveService.EXTRA_DELETE_FLAG, reset);
        PostsFragment.getContext(fragment).startService(intent);
        PostsFragment.setLoading(fragment, false);
    }
}
