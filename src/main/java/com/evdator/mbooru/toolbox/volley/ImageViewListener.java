/*
 * Bridges Volley's ImageLoader to one ImageView: a finished load sets the bitmap, and a failed one
 * sets the drawable given at construction.
 */
package com.evdator.mbooru.toolbox.volley;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * Puts a loaded bitmap into the view, or the error image when loading fails.
 */
public class ImageViewListener implements ImageLoader.ImageListener {

    final Drawable errorImage;
    final ImageView view;

    public ImageViewListener(Drawable errorImage, ImageView view) {
        this.errorImage = errorImage;
        this.view = view;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The failure replaces whatever the view showed, including a placeholder.
        view.setImageDrawable(errorImage);
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        // Volley first answers with a null bitmap while the request is still pending.
        if (response.getBitmap() != null) {
            // isImmediate is not consulted, so a bitmap from the cache and one from the network
            // are shown the same way.
            view.setImageBitmap(response.getBitmap());
        }
    }
}
