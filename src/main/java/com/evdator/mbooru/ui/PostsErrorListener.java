/*
 * Recovers the posts fragment from a failed load. It calls postDecrementPage when the page is
 * above 1, clears the loading flag, stops the swipe refresh spinner if it is running and shows the
 * error as a toast.
 */
package com.evdator.mbooru.ui;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.evdator.mbooru.MyApplication;
import com.evdator.mbooru.toolbox.volley.VolleyErrorHelper;

public class PostsErrorListener implements ErrorListener
{
    final PostsFragment fragment;

    public PostsErrorListener(PostsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        // Pages above 1 are the only ones touched, so a failure on page 1 leaves the counter at 1.
        if (PostsFragment.getPage(fragment) > 1)
            PostsFragment.postDecrementPage(fragment);
        PostsFragment.setLoading(fragment, false);
        if (PostsFragment.getSwipeRefresh(fragment).isRefreshing())
            PostsFragment.getSwipeRefresh(fragment).setRefreshing(false);
        MyApplication.getInstance().showToast(VolleyErrorHelper.getMessage(error, MyApplication.getInstance()));
    }
}
