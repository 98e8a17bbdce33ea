/*
 * Click handler that starts LoginActivity from the UserFragment's stored context.
 */
package com.evdator.mbooru.ui;

import android.content.Intent;
import android.view.View;

/**
 * Opens the login screen for the current site.
 */
public class LoginClickListener implements View.OnClickListener {
    final UserFragment fragment;

    public LoginClickListener(UserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The context comes from UserFragment.getContext rather than getActivity.
        fragment.startActivity(new Intent(UserFragment.getContext(fragment), LoginActivity.class));
    }
}
