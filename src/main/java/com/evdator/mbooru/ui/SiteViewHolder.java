package com.evdator.mbooru.ui;

import android.widget.TextView;

/**
 * Caches a site row's type and name labels in the row's tag.
 */
class SiteViewHolder {

    TextView siteTypeLabel;
    TextView siteNameLabel;
}
