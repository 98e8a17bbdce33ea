/*
 * Retry button handler that shows the loading view and then asks the comments fragment to fetch
 * again.
 */
package com.evdator.mbooru.ui;

import android.view.View;

public class CommentsRetryClickListener implements View.OnClickListener {
    final PostCommentsFragment fragment;

    public CommentsRetryClickListener(PostCommentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showLoadingView();
        fragment.fetchComments();
    }
}
