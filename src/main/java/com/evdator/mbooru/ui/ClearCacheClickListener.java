/*
 * Preference click handler that only shows a ClearCacheDialog; the clearing itself happens later,
 * from the dialog's own button listener.
 */
package com.evdator.mbooru.ui;

import android.preference.Preference;
import android.support.v4.app.FragmentActivity;

/**
 * Asks before clearing the image cache. The dialog is a support one, so it goes through the host
 * FragmentActivity's support manager.
 */
public class ClearCacheClickListener implements Preference.OnPreferenceClickListener {

    final SettingsFragment fragment;

    public ClearCacheClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        new SettingsFragment.ClearCacheDialog().show(((FragmentActivity) fragment.getActivity()).getSupportFragmentManager(), null);
        // Returning true tells the preference framework that the click was handled.
        return true;
    }
}
