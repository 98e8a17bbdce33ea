/*
 * Listens to shared preference changes for a BackgroundFragment. When the background key changes,
 * it stores the new value in the fragment and reloads the background.
 */
package com.evdator.mbooru.ui;

import android.content.SharedPreferences;

import com.evdator.mbooru.R;
import com.evdator.mbooru.toolbox.utils.PrefUtils;

/**
 * Reloads the background when its setting changes.
 */
public class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    final BackgroundFragment fragment;

    public PreferenceChangeListener(BackgroundFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Other keys are ignored. The key name is read through the fragment's context, which must
        // be non-null when a preference changes.
        if (BackgroundFragment.getContext(fragment).getString(R.string.pref_background_key).equals(key)) {
            BackgroundFragment.setBackground(fragment, PrefUtils.getBackground(BackgroundFragment.getContext(fragment)));
            BackgroundFragment.reloadBackground(fragment);
        }
    }
}
