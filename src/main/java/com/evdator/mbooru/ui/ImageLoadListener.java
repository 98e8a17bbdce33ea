/*
 * Receives Volley image results for the post view fragment and puts them into its image view. A
 * bitmap that arrives later cross-fades from the previously loaded drawable, while an immediate
 * bitmap or one with no earlier drawable is set directly. On an error or an empty result, the last
 * loaded drawable is shown again. Both callbacks end by updating the photo attacher so its zoom
 * and scale match the new drawable.
 */
package com.evdator.mbooru.ui;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.evdator.mbooru.MyApplication;
import com.evdator.mbooru.toolbox.volley.VolleyErrorHelper;

public class ImageLoadListener implements ImageListener {

    final PostViewFragment fragment;

    public ImageLoadListener(PostViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        MyApplication.getInstance().showToast(VolleyErrorHelper.getMessage(error, MyApplication.getInstance()));
        ((PostViewActivity)PostViewFragment.getHostContext(fragment)).setRefresh(false);

        if (PostViewFragment.getLoadedDrawable(fragment) != null) {
            // set last loaded drawable
            PostViewFragment.getImageView(fragment).setImageDrawable(PostViewFragment.getLoadedDrawable(fragment));
        }
        PostViewFragment.getPhotoAttacher(fragment).update();
    }

    @Override
    public void onResponse(ImageContainer response, boolean isImmediate) {
        // Volley may first call this immediately with a null bitmap when the image is not cached;
        // that case keeps showing the last loaded drawable and leaves the refresh indicator
        // running.
        if (response.getBitmap() != null) {
            if (!isImmediate && PostViewFragment.getLoadedDrawable(fragment) != null) {
                TransitionDrawable transDrawable = new TransitionDrawable(
                    new Drawable[]{
                        PostViewFragment.getLoadedDrawable(fragment),
                            new BitmapDrawable(MyApplication.getInstance().getResources(), response.getBitmap())
                            });
                transDrawable.setCrossFadeEnabled(true);
                PostViewFragment.getImageView(fragment).setImageDrawable(transDrawable);
                // The cross-fade lasts 100 ms; cross-fade mode also fades the old layer out
                // instead of drawing the new one over it.
                transDrawable.startTransition(100);
            } else {
                PostViewFragment.getImageView(fragment).setImageBitmap(response.getBitmap());
            }
            ((PostViewActivity)PostViewFragment.getHostContext(fragment)).setRefresh(false);
        } else if (PostViewFragment.getLoadedDrawable(fragment) != null) {
            // set last loaded drawable
            PostViewFragment.getImageView(fragment).setImageDrawable(PostViewFragment.getLoadedDrawable(fragment));
        }
        PostViewFragment.getPhotoAttacher(fragment).update();
    }
}
