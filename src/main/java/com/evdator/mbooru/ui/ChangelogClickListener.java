/*
 * Preference click handler that opens the changelog dialog through
 * SettingsFragment.ChangelogDialog.showDialog, using the settings fragment's host activity.
 */
package com.evdator.mbooru.ui;

import android.preference.Preference;
import android.support.v4.app.FragmentActivity;

public class ChangelogClickListener implements Preference.OnPreferenceClickListener {

    final SettingsFragment fragment;

    public ChangelogClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The cast requires the host activity to be a FragmentActivity, or it throws
        // ClassCastException.
        SettingsFragment.ChangelogDialog.showDialog((FragmentActivity) fragment.getActivity());
        return true;
    }
}
