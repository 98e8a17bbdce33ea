/*
 * Caches a saved-search row's name text, delete button and checkbox for SearchTagAdapter.
 */
package com.evdator.mbooru.ui;

import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

class SearchTagViewHolder {
    TextView nameText;
    ImageButton deleteButton;
    CheckBox checkBox;
}
