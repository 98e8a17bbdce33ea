/*
 * Dialog button handler that clears the cache by starting SaveService with ACTION_CLEAR_CACHE, so
 * the work runs in the service rather than here.
 */
package com.evdator.mbooru.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.evdator.mbooru.service.SaveService;

public class ClearCacheDialogClickListener implements DialogInterface.OnClickListener {

    final SettingsFragment.ClearCacheDialog dialog;

    public ClearCacheDialogClickListener(SettingsFragment.ClearCacheDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The dialog's activity supplies the context, so this must run while the dialog is
        // attached; the which argument is not checked, so any button wired to this listener clears
        // the cache.
        Intent intent = new Intent(this.dialog.getActivity(), SaveService.class);
        intent.setAction(SaveService.ACTION_CLEAR_CACHE);
        this.dialog.getActivity().startService(intent);
    }
}
