/*
 * Dialog button handler that stores, through PrefUtils, a preference to stop showing the post
 * rating dialog, written against the owning PostRatingDialog's activity.
 */
package com.evdator.mbooru.ui;

import android.content.DialogInterface;

import com.evdator.mbooru.toolbox.utils.PrefUtils;

public class IgnoreRatingClickListener implements DialogInterface.OnClickListener {

    final PostRatingDialog dialog;

    public IgnoreRatingClickListener(PostRatingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PrefUtils.setIgnorePostRatingDialog(this.dialog.getActivity(), true);
    }
}
