package unnamed;

import com.evdator.mbooru.MyApplication$OnUserChangeListener;
import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.bean.UserBean;
import com.evdator.mbooru.ui.BackgroundFragment;

/**
 * Loads the background of the new site's user.
 */
public class BackgroundUserChangeListener implements MyApplication$OnUserChangeListener {

    final BackgroundFragment fragment;

    public BackgroundUserChangeListener(BackgroundFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onUserChange(SiteBean site, UserBean user) {
        BackgroundFragment.setSite(fragment, site);
        BackgroundFragment.setUser(fragment, user);
        BackgroundFragment.reloadBackground(fragment);
    }
}
