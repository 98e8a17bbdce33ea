/*
 * Dialog button handler for RemoveSiteDialog. Whichever button is pressed, it casts the dialog's
 * target fragment to SiteDetailsFragment and calls removeSite on it.
 */
package com.evdator.mbooru.ui;

import android.content.DialogInterface;

public class RemoveSiteClickListener implements DialogInterface.OnClickListener {
    final RemoveSiteDialog dialog;

    public RemoveSiteClickListener(RemoveSiteDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SiteDetailsFragment fragment = (SiteDetailsFragment) this.dialog.getTargetFragment();
        fragment.removeSite();
    }
}
