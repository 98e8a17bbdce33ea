/*
 * Caches a comment row's body, date and creator text views.
 */
package com.evdator.mbooru.ui;

import android.widget.TextView;

class CommentViewHolder {
    TextView bodyView;
    TextView dateView;
    TextView creatorView;
}
