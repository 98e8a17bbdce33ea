package com.evdator.mbooru.ui;

import android.widget.TextView;

/**
 * Caches the four text views of a pool row, kept in the row's tag.
 */
class PoolViewHolder {
    TextView nameView;
    TextView descriptionView;
    TextView postCountView;
    TextView createdView;
}
