package unnamed;

import android.content.DialogInterface;

import com.evdator.mbooru.ui.SettingsFragment;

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
