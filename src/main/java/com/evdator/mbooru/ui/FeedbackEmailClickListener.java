/*
 * Preference click handler that starts a feedback mail through a mailto intent, with the subject
 * built from the app name and the version name.
 */
package com.evdator.mbooru.ui;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import com.evdator.mbooru.R;
import com.evdator.mbooru.toolbox.utils.Utils;

/**
 * Starts an email app on a new message whose subject names the app and its version. No address
 * is filled in: the app has none to give.
 */
public class FeedbackEmailClickListener implements Preference.OnPreferenceClickListener {

    final SettingsFragment fragment;

    public FeedbackEmailClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // ACTION_SENDTO with a bare mailto: URI matches only apps that handle mailto, so general
        // share targets are left out.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        // feedback_subject is formatted with two arguments, the app name and then the version name
        // that Utils reads from the activity.
        intent.putExtra(Intent.EXTRA_SUBJECT, fragment.getString(R.string.feedback_subject,
                fragment.getString(R.string.app_name), Utils.getVersionName(fragment.getActivity())));
        fragment.startActivity(intent);
        // Returning true marks the click as handled.
        return true;
    }
}
