package com.evdator.mbooru.ui;

import com.evdator.mbooru.MyApplication;
import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.bean.UserBean;

public class SearchUserChangeListener implements MyApplication.OnUserChangeListener {
    final SearchFragment fragment;

    public SearchUserChangeListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onUserChange(SiteBean site, UserBean user) {
        // Selected tags are cleared and loader 0 is restarted so the list reflects the new site
        // and user; with no site left there is nothing to list.
        SearchFragment.setSite(fragment, site);
        SearchFragment.setUser(fragment, user);
        SearchFragment.getSelectedTags(fragment).clear();
        if (site != null)
            fragment.getLoaderManager().restartLoader(0, null, fragment);
    }
}
