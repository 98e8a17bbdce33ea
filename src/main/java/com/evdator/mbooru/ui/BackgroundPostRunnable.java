/*
 * Last step of the background load: runs on the main thread with a finished bitmap and puts it in
 * the fragment's image view.
 */
package com.evdator.mbooru.ui;

import android.graphics.Bitmap;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

/**
 * Shows the background on the main thread, fading in a newly made one.
 */
public class BackgroundPostRunnable implements Runnable {

    final BackgroundFragment fragment;
    final boolean animate;
    final Bitmap bitmap;

    public BackgroundPostRunnable(BackgroundFragment fragment, boolean animate, Bitmap bitmap) {
        this.fragment = fragment;
        this.animate = animate;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        ImageView imageView = BackgroundFragment.getImageView(fragment);
        // A null bitmap clears the view.
        imageView.setImageBitmap(bitmap);
        if (animate) {
            AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
            // A 500 ms fade from transparent; BackgroundLoadRunnable asks for it only for newly
            // made images, so a cached one appears at once.
            fadeIn.setDuration(500);
            imageView.startAnimation(fadeIn);
        }
    }
}
