/*
 * Click handler that leaves logging out entirely to UserFragment.logout and ignores the clicked
 * view.
 */
package com.evdator.mbooru.ui;

import android.view.View;

public class LogoutClickListener implements View.OnClickListener {
    final UserFragment fragment;

    public LogoutClickListener(UserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.logout();
    }
}
