/*
 * Shows the app's preference screen and keeps the summaries showing current values: post limit,
 * column counts for both orientations, cache limit, current cache size and version name. Any
 * shared-preference change triggers refreshSummaries. Clicks on several entries go to listener
 * objects built with this fragment. Three nested dialog fragments show the bundled changelog, a
 * cache-clearing confirmation and the bundled licenses.
 */
package com.evdator.mbooru.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.evdator.mbooru.R;
import com.evdator.mbooru.toolbox.utils.PrefUtils;
import com.evdator.mbooru.toolbox.utils.Utils;

public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener
{
	private Preference postLimitPref;
	private Preference portColumnsPref;
	private Preference landColumnsPref;
	private Preference maxCachePref;
	private Preference cacheSizePref;
	private Preference versionPref;
	private Preference changelogPref;
	private Preference licensesPref;
	private Preference clearCachePref;
	private Preference backgroundPref;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		// Registering in onAttach means a change can arrive before onCreate has looked up the
		// preferences, which is why refreshSummaries checks for null.
		prefs.registerOnSharedPreferenceChangeListener(this);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		prefs.unregisterOnSharedPreferenceChangeListener(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The preferences must be inflated before findPreference can return any of them.
		addPreferencesFromResource(R.xml.preferences);
		
		postLimitPref 	= findPreference(getString(R.string.pref_post_limit_key));
		portColumnsPref = findPreference(getString(R.string.pref_post_port_columns_key));
		landColumnsPref = findPreference(getString(R.string.pref_post_land_columns_key));
		maxCachePref 	= findPreference(getString(R.string.pref_max_cache_size_key));
		cacheSizePref 	= findPreference(getString(R.string.pref_cache_size_key));
		licensesPref 	= findPreference(getString(R.string.pref_licenses_key));
		changelogPref 	= findPreference(getString(R.string.pref_changelog_key));
		clearCachePref 	= findPreference(getString(R.string.pref_clear_cache_key));
		backgroundPref 	= findPreference(getString(R.string.pref_background_key));
		versionPref 	= findPreference(getString(R.string.pref_versions_key));

		// Fills the summaries once up front; later updates come through onSharedPreferenceChanged.
		refreshSummaries();

		PreferenceManager.getDefaultSharedPreferences(getActivity()).registerOnSharedPreferenceChangeListener(this);
		
		// postLimitPref, both column preferences and maxCachePref get no click listener here.
		cacheSizePref.setOnPreferenceClickListener(new ClearCacheClickListener(this));
		versionPref.setOnPreferenceClickListener(new ChangelogClickListener(this));
		licensesPref.setOnPreferenceClickListener(new OpenSourceLicensesClickListener(this));
		changelogPref.setOnPreferenceClickListener(new RateAppClickListener(this));
		clearCachePref.setOnPreferenceClickListener(new FeedbackEmailClickListener(this));
		backgroundPref.setOnPreferenceClickListener(new FeedbackMailClickListener(this));
	}
	
	private void refreshSummaries() 
	{
		// Only postLimitPref is checked; once it is found, the other five used here are assumed to
		// be present too.
		if(postLimitPref != null)
		{
			postLimitPref.setSummary(String.valueOf(PrefUtils.getPostLimit(getActivity())));
			portColumnsPref.setSummary(String.valueOf(PrefUtils.getPostColumnPort(getActivity())));
			landColumnsPref.setSummary(String.valueOf(PrefUtils.getPostColumnLand(getActivity())));
			// For example, a limit of 100 shows as "100 MB".
			maxCachePref.setSummary(PrefUtils.getMaxCacheSize(getActivity())+" MB");
			// The cache size is measured again on each refresh and formatted by
			// Utils.sizeToString.
			cacheSizePref.setSummary(Utils.sizeToString(Utils.getCacheSize(getActivity())));
			versionPref.setSummary(Utils.getVersionName(getActivity()));
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) 
	{
		// Refreshes every summary for any key, not only the one that changed.
		refreshSummaries();
	}

	public static class ChangelogDialog extends DialogFragment
	{
		/**
		 * Uses the support fragment manager of the given activity, so it needs a FragmentActivity.
		 */
		public static void showDialog(FragmentActivity activity)
		{
			new ChangelogDialog().show(activity.getSupportFragmentManager(), null);
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState)
		{
			// The content comes from the app's bundled assets.
			WebView web = new WebView(getActivity());
			web.loadUrl("file:///android_asset/changelog.html");
			
			return new AlertDialog.Builder(getActivity())
					.setTitle(R.string.pref_changelog_title)
					.setView(web)
					.setPositiveButton(R.string.ok, new ChangelogDialogClickListener(this))
					.create();
		}
	}

	public static class ClearCacheDialog extends DialogFragment
	{
		private AlertDialog dialog;
		
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			
			builder.setMessage("Clear cache?");
			builder.setPositiveButton(R.string.ok, new ClearCacheDialogClickListener(this));
			// A null listener on the negative button only dismisses the dialog.
			builder.setNegativeButton(R.string.cancel, null);
			
			dialog = builder.create();
			return dialog;
		}
	}

	public static class OpenSourceLicensesDialog extends DialogFragment
	{
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState)
		{
			WebView web = new WebView(getActivity());
			web.loadUrl("file:///android_asset/licenses.html");
			
			return new AlertDialog.Builder(getActivity())
					.setTitle(R.string.pref_licenses_title)
					.setView(web)
					.setPositiveButton(R.string.ok, new OpenSourceLicensesDialogClickListener(this))
					.create();
		}
	}
}
