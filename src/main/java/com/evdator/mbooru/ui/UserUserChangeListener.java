/*
 * Forwards a site or user change from MyApplication to UserFragment, storing both values before
 * redrawing its views.
 */
package com.evdator.mbooru.ui;

import com.evdator.mbooru.MyApplication;
import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.bean.UserBean;

/**
 * Shows the new site's user, or the login button, on the User screen.
 */
public class UserUserChangeListener implements MyApplication.OnUserChangeListener {
    final UserFragment fragment;

    public UserUserChangeListener(UserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onUserChange(SiteBean site, UserBean user) {
        UserFragment.setSite(fragment, site);
        UserFragment.setUser(fragment, user);
        // Redraws only after both setters, so the views never show the new site paired with the
        // old user.
        UserFragment.refreshViews(fragment);
    }
}
