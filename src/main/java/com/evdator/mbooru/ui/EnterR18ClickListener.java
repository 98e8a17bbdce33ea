/*
 * Dialog button handler that switches the app into R18 mode through PrefUtils, using the owning
 * PostRatingDialog's activity rather than the clicked dialog.
 */
package com.evdator.mbooru.ui;

import android.content.DialogInterface;

import com.evdator.mbooru.toolbox.utils.PrefUtils;

public class EnterR18ClickListener implements DialogInterface.OnClickListener {

    final PostRatingDialog dialog;

    public EnterR18ClickListener(PostRatingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PrefUtils.enterR18Mode(this.dialog.getActivity());
    }
}
