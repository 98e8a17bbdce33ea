/*
 * Caches a navigation row's icon and label views in the row's tag.
 */
package com.evdator.mbooru.ui;

import android.widget.ImageView;
import android.widget.TextView;

class NavigationViewHolder {

    ImageView icon;
    TextView label;
}
