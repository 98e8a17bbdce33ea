/*
 * A process-wide singleton reached through getInstance holds the current site and user. onCreate
 * stores the instance, starts Crashlytics, sends three service intents, then rebuilds the site and
 * user from JSON preferences with Gson. setSiteState is the write path: when the site or user
 * differs, it saves both and tells every registered listener the new pair. showToast keeps at most
 * one of its toasts showing.
 */
package com.evdator.mbooru;

import android.app.Application;
import android.content.Intent;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.bean.UserBean;
import com.evdator.mbooru.service.SaveService;
import com.evdator.mbooru.service.SyncService;
import com.evdator.mbooru.toolbox.debug.Log;
import com.evdator.mbooru.toolbox.utils.PrefUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class MyApplication extends Application {
	/**
	 * Assigned in onCreate, so getInstance returns null before the application has been created.
	 */
	private static MyApplication instance=null;
	private SiteBean site = null;
	private UserBean user = null;
	/**
	 * A HashSet, so registering the same listener twice keeps one entry, and notification order is
	 * not defined.
	 */
	private Set<OnUserChangeListener> userChangeListeners = new HashSet<OnUserChangeListener>();
	private Toast toast;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		Crashlytics.start(this);
		checkCache();
		checkData();
		checkUpdate();
		//获取default site并解析成SiteBean对象
		String defaultSite = PrefUtils.getDefaultSite(this);

		// The saved user is read only when a default site exists, so without a site both stay
		// null.
		if(defaultSite!=null){
			site= new Gson().fromJson(defaultSite, SiteBean.class);
			String currentUser = PrefUtils.getUser(this);
			if(currentUser!=null)
				user= new Gson().fromJson(currentUser, UserBean.class);
		}
	}

	public void registerOnUserChangeListener(OnUserChangeListener listener) {
		// Null listeners are ignored rather than stored.
		if (listener != null)
			userChangeListeners.add(listener);
	}
	public void unregisterOnUserChangeListener(OnUserChangeListener listener) {
		userChangeListeners.remove(listener);
	}
	public void onUserChange() {
		Iterator<OnUserChangeListener> iterator = userChangeListeners.iterator();
		while (iterator.hasNext())
			iterator.next().onUserChange(site, user);
	}
	
	public void checkCache(){
		Intent intent = new Intent(this,SaveService.class);
		intent.setAction(SaveService.ACTION_CHECK_CACHE);
		startService(intent);
	}
	public void checkData(){
		Intent intent = new Intent(this,SaveService.class);
		intent.setAction(SaveService.ACTION_CHECK_DATA);
		startService(intent);
	}
	
	public void checkUpdate(){
		Intent intent = new Intent(this,SyncService.class);
		intent.setAction(SyncService.ACTION_CHECK_UPDATE);
		startService(intent);
	}
	public static MyApplication getInstance(){
		return instance;

	}
	private void saveUser(UserBean user) {
		this.user = user;
		PrefUtils.setUser(this, new Gson().toJson(user));
	}
	private void saveSite(SiteBean site) {
		this.site = site;
		PrefUtils.setDefaultSite(this,new Gson().toJson(site));
	}
	public SiteBean getSite() {
		return site;
	}
	// Not getUser: Context already has a getUser() that returns a UserHandle.
	public UserBean getCurrentUser() {
		return user;
	}
	
	public boolean setSiteState(SiteBean newSite, UserBean newUser) {
		// Logs the old and new user and site as JSON before comparing them.
		Log.d(new Gson().toJson(user)+" to ");
		Log.d(new Gson().toJson(newUser));
		Log.d(new Gson().toJson(site)+" to ");
		Log.d(new Gson().toJson(newSite));
		// Both checks handle null. For example, with the same site and user going from null to U,
		// the user check is true, so both are saved and listeners fire; with nothing changed, it
		// returns false and saves nothing.
		if ((site == null ? newSite != null : !site.equals(newSite))|| (user == null ? newUser != null : !user.equals(newUser))) {
			Log.d("onUserChange");
			saveSite(newSite);
			saveUser(newUser);
			onUserChange();
			return true;
		}
		return false;
	}
	public void showToast(int res) {
		showToast(getString(res));
	}
	/**
	 * Cancelling the previous toast makes quick calls replace the message instead of queueing it.
	 */
	public void showToast(String text) {
		if (toast != null)
			toast.cancel();
		toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		toast.show();
	}

	public interface OnUserChangeListener {
		public void onUserChange(SiteBean newSite, UserBean newUser);
	}
}
