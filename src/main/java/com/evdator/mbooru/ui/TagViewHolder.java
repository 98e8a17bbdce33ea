/*
 * Caches a tag row's name view and its add and exclude buttons.
 */
package com.evdator.mbooru.ui;

import android.widget.ImageButton;
import android.widget.TextView;

class TagViewHolder {
    TextView nameView;
    ImageButton addButton;
    ImageButton excludeButton;
}
