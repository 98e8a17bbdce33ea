/*
 * When the application reports a user change, the posts fragment takes the new site and user,
 * drops its search tags, resets its tags, stops refreshing, allows loading more and is marked to
 * restart. Loader 0 is restarted only if a site is set.
 */
package com.evdator.mbooru.ui;

import com.evdator.mbooru.MyApplication;
import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.bean.UserBean;

public class UserChangeListener implements MyApplication.OnUserChangeListener
{
    final PostsFragment fragment;

    public UserChangeListener(PostsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onUserChange(SiteBean site, UserBean user)
    {
        PostsFragment.setSite(fragment, site);
        PostsFragment.setUser(fragment, user);
        PostsFragment.getSearchTags(fragment).clear();
        PostsFragment.resetTags(fragment);

        PostsFragment.getSwipeRefresh(fragment).setRefreshing(false);
        PostsFragment.setCanLoadMore(fragment, true);

        PostsFragment.setRestart(fragment, true);
        if (PostsFragment.getSite(fragment) != null)
            fragment.getLoaderManager().restartLoader(0, null, fragment);
    }
}
