package com.evdator.mbooru;

import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.bean.UserBean;

public interface MyApplication$OnUserChangeListener {
	/**
	 * Receives the current site and user after a change; either may be null.
	 */
	public void onUserChange(SiteBean newSite, UserBean newUser);
}
