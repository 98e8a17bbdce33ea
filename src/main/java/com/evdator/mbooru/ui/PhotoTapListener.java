/*
 * Turns any tap on the photo into a toggle of the hosting post view activity's bar; the tap
 * coordinates are ignored.
 */
package com.evdator.mbooru.ui;

import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener;

public class PhotoTapListener implements OnPhotoTapListener {

    final PostViewFragment fragment;

    public PhotoTapListener(PostViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        ((PostViewActivity)PostViewFragment.getHostContext(fragment)).toggleBar();
    }
}
