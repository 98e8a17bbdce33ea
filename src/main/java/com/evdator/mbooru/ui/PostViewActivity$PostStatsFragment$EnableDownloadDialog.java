package com.evdator.mbooru.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.evdator.mbooru.R;

import unnamed.EnableDownloadClickListener;

/**
 * Shown instead of a download while the system's download manager is disabled. OK opens its
 * settings, so the user can enable it; Cancel just dismisses.
 */
public class PostViewActivity$PostStatsFragment$EnableDownloadDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Download manager is disabled");
        builder.setMessage("Enable the download manager to download images.");
        builder.setPositiveButton(R.string.ok, new EnableDownloadClickListener(this));
        builder.setNegativeButton(R.string.cancel, null);
        return builder.create();
    }
}
