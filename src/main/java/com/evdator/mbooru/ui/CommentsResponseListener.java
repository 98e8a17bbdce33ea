/*
 * Handles a successful comment fetch by storing the comments in the fragment, refreshing its
 * adapter and switching between the list and empty views.
 */
package com.evdator.mbooru.ui;

import com.android.volley.Response.Listener;
import com.evdator.mbooru.bean.CommentListBean;

public class CommentsResponseListener implements Listener<CommentListBean> {

    final PostCommentsFragment fragment;

    public CommentsResponseListener(PostCommentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(CommentListBean response) {
        handleComments(response);
    }

    public void handleComments(CommentListBean response) {
        // The list view is shown first and is then swapped for the empty view when the response
        // holds no comments.
        fragment.showListView();
        PostCommentsFragment.getCommentList(fragment).setComments(response.getComments());
        PostCommentsFragment.getAdapter(fragment).notifyDataSetChanged();
        if (response.getComments().size() <= 0) {
            fragment.showEmptyView();
        }
    }
}
