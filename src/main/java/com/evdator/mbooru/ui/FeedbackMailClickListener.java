/*
 * Preference click handler that sends a feedback mail through a chooser, with the same subject as
 * the mailto variant: the app name and the version name.
 */
package com.evdator.mbooru.ui;

import android.content.Intent;
import android.preference.Preference;

import com.evdator.mbooru.R;
import com.evdator.mbooru.toolbox.utils.Utils;

/**
 * Lets the user choose any app that sends mail for a feedback message whose subject names the app
 * and its version. No address is filled in: the app has none to give.
 */
public class FeedbackMailClickListener implements Preference.OnPreferenceClickListener {

    final SettingsFragment fragment;

    public FeedbackMailClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type narrows ACTION_SEND to apps that accept mail messages rather
        // than to every share target.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_SUBJECT, fragment.getString(R.string.feedback_subject,
                fragment.getString(R.string.app_name), Utils.getVersionName(fragment.getActivity())));
        // createChooser shows the picker, titled with the feedback preference title, every time,
        // even when the user has set a default app.
        fragment.startActivity(Intent.createChooser(intent, fragment.getString(R.string.pref_feedback_title)));
        return true;
    }
}
