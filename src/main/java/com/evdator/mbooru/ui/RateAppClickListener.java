package com.evdator.mbooru.ui;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

/**
 * Opens the app's own page in the store app.
 */
public class RateAppClickListener implements Preference.OnPreferenceClickListener {

    final SettingsFragment fragment;

    public RateAppClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // If no installed app handles the market scheme, startActivity throws
        // ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + fragment.getActivity().getPackageName()));
        fragment.startActivity(intent);
        // Returning true marks the click as handled.
        return true;
    }
}
