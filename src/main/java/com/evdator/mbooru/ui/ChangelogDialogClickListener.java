/*
 * Button handler for the changelog dialog: whichever button is pressed, it dismisses the dialog it
 * was built with, and the which argument is ignored.
 */
package com.evdator.mbooru.ui;

import android.content.DialogInterface;

public class ChangelogDialogClickListener implements DialogInterface.OnClickListener {

    final SettingsFragment.ChangelogDialog dialog;

    public ChangelogDialogClickListener(SettingsFragment.ChangelogDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        this.dialog.dismiss();
    }
}
