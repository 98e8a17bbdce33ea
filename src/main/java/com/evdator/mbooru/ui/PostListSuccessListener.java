/*
 * Handles the reply to a single-post lookup. The first post in the list becomes the activity's
 * post and its views are refreshed. An empty list shows a toast and calls setRefresh(false)
 * instead.
 */
package com.evdator.mbooru.ui;

import com.android.volley.Response;
import com.evdator.mbooru.MyApplication;
import com.evdator.mbooru.bean.PostListBean;

public class PostListSuccessListener implements Response.Listener<PostListBean> {

    final PostViewActivity activity;

    public PostListSuccessListener(PostViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(PostListBean response) {
        handlePostList(response);
    }

    public void handlePostList(PostListBean result) {
        if (result.getPosts().size() == 0) {
            MyApplication.getInstance().showToast("No such post");
            activity.setRefresh(false);
        } else {
            PostViewActivity.setPost(activity, result.getPosts().get(0));

            PostViewActivity.refreshViews(activity);
        }
    }
}
