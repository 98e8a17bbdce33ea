/*
 * Asks the user to confirm removing a site. OK hands the choice to a RemoveSiteClickListener built
 * with this dialog fragment, and Cancel just closes the dialog.
 */
package com.evdator.mbooru.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.evdator.mbooru.R;

public class RemoveSiteDialog extends DialogFragment {
    private AlertDialog mDialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.dialog_remove_site_title));
        builder.setMessage("Remove this site?");
        builder.setPositiveButton(R.string.ok, new RemoveSiteClickListener(this));
        builder.setNegativeButton(R.string.cancel, null);

        mDialog = builder.create();
        return mDialog;
    }
}
