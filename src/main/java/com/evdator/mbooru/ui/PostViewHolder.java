/*
 * Caches one post grid cell's child views, its in-flight image request and the preview URL that
 * request was started for, so PostsAdapter.bindView can reuse recycled cells and decide whether to
 * cancel.
 */
package com.evdator.mbooru.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.etsy.android.grid.util.DynamicHeightImageView;

class PostViewHolder {
    TextView idText;
    TextView ratingText;
    TextView scoreText;
    TextView sizeText;
    ImageView voteButton;
    DynamicHeightImageView image;
    ImageContainer request;
    View overlay;

    String previewUrl;
}
