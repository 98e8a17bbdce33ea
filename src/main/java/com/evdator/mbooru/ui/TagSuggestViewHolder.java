package com.evdator.mbooru.ui;

import android.widget.TextView;

/**
 * Name view of a suggestion row, cached in the row's tag.
 */
class TagSuggestViewHolder {
    TextView nameText;
}
