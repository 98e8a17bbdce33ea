/*
 * Connects Volley's image load of the background post to BackgroundFragment: a finished bitmap
 * goes to applyBackground with its request URL, and a failure goes with nulls.
 */
package com.evdator.mbooru.ui;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;

/**
 * Hands the loaded post image to the background; without it the bundled picture is shown.
 */
public class BackgroundImageLoadListener implements ImageListener {

    final BackgroundFragment fragment;

    public BackgroundImageLoadListener(BackgroundFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // null for both bitmap and URL is the failure signal; no error detail is passed on.
        BackgroundFragment.applyBackground(fragment, null, null);
    }

    @Override
    public void onResponse(ImageContainer response, boolean isImmediate) {
        // Volley answers first with no bitmap while the request is on its way.
        if (response.getBitmap() != null)
            BackgroundFragment.applyBackground(fragment, response.getBitmap(), response.getRequestUrl());
    }
}
