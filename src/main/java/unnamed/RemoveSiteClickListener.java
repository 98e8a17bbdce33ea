package unnamed;

import android.content.DialogInterface;

import com.evdator.mbooru.ui.RemoveSiteDialog;
import com.evdator.mbooru.ui.SiteDetailsFragment;

public class RemoveSiteClickListener implements DialogInterface.OnClickListener {
    final RemoveSiteDialog dialog;

    public RemoveSiteClickListener(RemoveSiteDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The target fragment must be a SiteDetailsFragment; any other type makes the cast throw.
        SiteDetailsFragment fragment = (SiteDetailsFragment) this.dialog.getTargetFragment();
        fragment.removeSite();
    }
}
