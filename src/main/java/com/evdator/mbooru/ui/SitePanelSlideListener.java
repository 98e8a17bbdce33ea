/*
 * Ties the menu of SiteActivity's details fragment to the sliding pane's state.
 */
package com.evdator.mbooru.ui;

import android.view.View;

import com.evdator.mbooru.ui.widget.SlidingPaneLayout;

/**
 * The details menu shows only while the details pane is uncovered, i.e. the list pane is closed.
 */
public class SitePanelSlideListener implements SlidingPaneLayout.PanelSlideListener {

    final SiteActivity activity;

    public SitePanelSlideListener(SiteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
    }

    @Override
    public void onPanelOpened(View panel) {
        // mSiteDetailsFragment must already be set on the activity before the pane first opens or
        // closes.
        activity.mSiteDetailsFragment.setMenuVisibility(false);
    }

    @Override
    public void onPanelClosed(View panel) {
        activity.mSiteDetailsFragment.setMenuVisibility(true);
    }
}
