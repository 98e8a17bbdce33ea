package unnamed;

import android.content.DialogInterface;

import com.evdator.mbooru.toolbox.utils.Utils;
import com.evdator.mbooru.ui.PostViewActivity$PostStatsFragment$EnableDownloadDialog;

public class EnableDownloadClickListener implements DialogInterface.OnClickListener {
    final PostViewActivity$PostStatsFragment$EnableDownloadDialog dialog;

    public EnableDownloadClickListener(PostViewActivity$PostStatsFragment$EnableDownloadDialog dialog) {
        this.dialog = dialog;
    }

    @Override
        public void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored, so every button wired to this listener opens the download
        // manager.
        Utils.openDownloadManager(this.dialog.getActivity());
    }
}
