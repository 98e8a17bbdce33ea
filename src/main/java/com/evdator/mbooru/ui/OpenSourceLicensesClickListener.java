/*
 * Preference click handler that shows a new OpenSourceLicensesDialog through the host
 * FragmentActivity's support fragment manager, with no tag.
 */
package com.evdator.mbooru.ui;

import android.preference.Preference;
import android.support.v4.app.FragmentActivity;

public class OpenSourceLicensesClickListener implements Preference.OnPreferenceClickListener {

    final SettingsFragment fragment;

    public OpenSourceLicensesClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        new SettingsFragment.OpenSourceLicensesDialog().show(((FragmentActivity) fragment.getActivity()).getSupportFragmentManager(), null);
        // Returning true marks the click as handled.
        return true;
    }
}
