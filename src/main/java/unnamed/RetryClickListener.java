package unnamed;

import android.view.View;

import com.evdator.mbooru.ui.AddSiteDefaultsFragment;

public class RetryClickListener implements View.OnClickListener {
    final AddSiteDefaultsFragment fragment;

    public RetryClickListener(AddSiteDefaultsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showLoadingView();
        AddSiteDefaultsFragment.loadSites(fragment);
    }
}
