/*
 * Receives MyApplication's user-change callback, stores the new site and user in
 * BackgroundFragment and reloads the background.
 */
package com.evdator.mbooru.ui;

import com.evdator.mbooru.MyApplication;
import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.bean.UserBean;

/**
 * Loads the background of the new site's user.
 */
public class BackgroundUserChangeListener implements MyApplication.OnUserChangeListener {

    final BackgroundFragment fragment;

    public BackgroundUserChangeListener(BackgroundFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onUserChange(SiteBean site, UserBean user) {
        BackgroundFragment.setSite(fragment, site);
        BackgroundFragment.setUser(fragment, user);
        // Called after both are stored, so the reload sees the new pair.
        BackgroundFragment.reloadBackground(fragment);
    }
}
