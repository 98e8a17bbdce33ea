/*
 * Resets the pools screen when the active site or user changes. The fragment takes the new site
 * and user, stops refreshing and re-enables paging from page 1 with the restart flag set. Loader 0
 * is restarted only when a site is present.
 */
package com.evdator.mbooru.ui;

import com.evdator.mbooru.MyApplication;
import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.bean.UserBean;
import com.evdator.mbooru.toolbox.debug.Log;

public class PoolsUserChangeListener implements MyApplication.OnUserChangeListener {

    final PoolsFragment fragment;

    public PoolsUserChangeListener(PoolsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onUserChange(SiteBean site, UserBean user) {
        Log.i("onUserChange");

        PoolsFragment.setSite(fragment, site);
        PoolsFragment.setUser(fragment, user);
        PoolsFragment.getSwipeRefresh(fragment).setRefreshing(false);
        PoolsFragment.setHasMore(fragment, true);
        PoolsFragment.setRestart(fragment, true);
        PoolsFragment.setPage(fragment, 1);

        if (PoolsFragment.getSite(fragment) != null) {
            fragment.getLoaderManager().restartLoader(0, null, fragment);
        }
    }
}
