/*
 * Dialog button handler that opens the download manager from the dialog's hosting activity,
 * whichever button was pressed.
 */
package com.evdator.mbooru.ui;

import android.content.DialogInterface;

import com.evdator.mbooru.toolbox.utils.Utils;

public class EnableDownloadClickListener implements DialogInterface.OnClickListener {
    final PostStatsFragment.EnableDownloadDialog dialog;

    public EnableDownloadClickListener(PostStatsFragment.EnableDownloadDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // this.dialog is needed here because the parameter of the same name shadows the field.
        Utils.openDownloadManager(this.dialog.getActivity());
    }
}
