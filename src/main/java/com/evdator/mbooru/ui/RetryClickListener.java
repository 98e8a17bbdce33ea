/*
 * Retry button handler for AddSiteDefaultsFragment: it shows the loading view, then loads the
 * sites again.
 */
package com.evdator.mbooru.ui;

import android.view.View;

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
