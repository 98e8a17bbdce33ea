/*
 * Button handler for the open-source licenses dialog: any button dismisses the dialog it was built
 * with.
 */
package com.evdator.mbooru.ui;

import android.content.DialogInterface;

public class OpenSourceLicensesDialogClickListener implements DialogInterface.OnClickListener {

    final SettingsFragment.OpenSourceLicensesDialog dialog;

    public OpenSourceLicensesDialogClickListener(SettingsFragment.OpenSourceLicensesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        this.dialog.dismiss();
    }
}
