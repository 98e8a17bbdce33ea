/*
 * Dialog asking what to do about a post with a hidden rating: enter R-18 mode, stop showing this
 * prompt, or cancel. The first two buttons pass this dialog to their own listener classes, which
 * do the work.
 */
package com.evdator.mbooru.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.evdator.mbooru.R;

/**
 * Offered on a tap on a post whose rating the current mode hides.
 */
public class PostRatingDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("The rating of this post is hidden");
        // EnterR18ClickListener and IgnoreRatingClickListener receive the dialog itself, not the
        // post.
        builder.setPositiveButton("Enter R-18 mode", new EnterR18ClickListener(this));
        builder.setNeutralButton("Don't show again", new IgnoreRatingClickListener(this));
        // A null listener means Cancel only closes the dialog.
        builder.setNegativeButton(R.string.cancel, null);
        return builder.create();
    }
}
