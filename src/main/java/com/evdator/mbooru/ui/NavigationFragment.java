/*
 * Drives the navigation drawer, made of a site spinner and a list of sections. Loader 0 reads all
 * stored sites; when any exist, the spinner is moved to the application's current site, or to the
 * first site. resetSite then either changes the selection, which calls back through
 * onItemSelected, or restarts loader 1 to read the user for the chosen site. Loader 1's result is
 * pushed to the application state and, on the first run, opens the default section. Section
 * fragments are created once, found again by tag, and shown or hidden so one is visible at a time;
 * navIndex and siteIndex survive recreation through the saved state.
 */
package com.evdator.mbooru.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.evdator.mbooru.MainActivity;
import com.evdator.mbooru.MyApplication;
import com.evdator.mbooru.R;
import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.bean.UserBean;
import com.evdator.mbooru.processor.UserProcessor;
import com.evdator.mbooru.provider.Contract;
import com.evdator.mbooru.toolbox.debug.Log;

public class NavigationFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>,
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
	private Context context;
	private View view;

	private Spinner siteSpinner;
	private ListView navList;
	private NavigationAdapter navAdapter;

	private String[] siteTypeNames;
	private int[] siteTypeColors;

	private SiteBean site;
	private UserBean user;

	private SiteListWrapperAdapter spinnerAdapter;
	private SiteCursorAdapter siteCursorAdapter;

	/**
	 * Default section is position 1, which createFragment maps to the posts list.
	 */
	private int navIndex = 1;
	private int siteIndex = 0;
	/**
	 * Section fragment now shown; it stays null until the first switch, and onLoadFinished uses
	 * that null to open the initial section.
	 */
	private Fragment currentFragment = null;

	public static NavigationFragment newInstance() {
		NavigationFragment fragment = new NavigationFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		this.context = null;
	}

	// - onCreate ///////////////////////////////////////////////////////////////////////////////

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(Thread.currentThread().getStackTrace()[2].getMethodName());
		// Retained instance keeps the adapters, site, user and currentFragment across
		// configuration changes.
		setRetainInstance(true);
		siteTypeNames = getResources().getStringArray(R.array.nav_item);
		siteTypeColors = getResources().getIntArray(R.array.nav_icon);
		navAdapter = new NavigationAdapter(this);
		siteCursorAdapter = new SiteCursorAdapter(this, context);
		// The spinner adapter wraps the site cursor adapter; position lookups and getSiteAt go
		// through the wrapper.
		spinnerAdapter = new SiteListWrapperAdapter(this, context, siteCursorAdapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frag_nav, container, false);
		siteSpinner = (Spinner) view.findViewById(R.id.spinner_site);
		navList = (ListView) view.findViewById(R.id.list_navigation);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		siteSpinner.setAdapter(spinnerAdapter);
		navList.setAdapter(navAdapter);

		siteSpinner.setOnItemSelectedListener(this);
		navList.setOnItemClickListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Restores the indices written in onSaveInstanceState, so the keys must match there.
		if (savedInstanceState != null) {
			navIndex = savedInstanceState.getInt("navListIndex");
			siteIndex = savedInstanceState.getInt("siteSpinnerIndex");
		}

		// initLoader reuses an existing loader after recreation instead of starting a new query.
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		switch (id) {
			case 0:
				return new CursorLoader(context, Contract.Site.CONTENT_URI, null, null, null, null);
			case 1:
				return new UserProcessor(context).getCursorLoader(site);
			default:
				return null;
		}
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		switch (loader.getId()) {
			case 0:
				Log.i("onLoadFinished LOADER_SITE_ID");
				siteCursorAdapter.swapCursor(data);
				if (data != null && data.getCount() > 0) {
					site = MyApplication.getInstance().getSite();

					// getPositionForId gives -1 when the current site is not listed; that case and
					// a missing site both fall back to position 0.
					if (site != null)
						siteIndex = spinnerAdapter.getPositionForId(site.getSite_id());
					else
						siteIndex = -1;

					if (siteIndex == -1) siteIndex = 0;
					resetSite();
				} else {
					// With no stored sites, the application's site state is cleared, the site
					// screen opens with EXTRA_FINISH_INTENT set and activities above it cleared,
					// and this activity finishes.
					Log.i("Site is null");
					MyApplication.getInstance().setSiteState(null, null);

					Intent i = new Intent(context, SiteActivity.class);
					i.putExtra(SiteActivity.EXTRA_FINISH_INTENT, true);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					getActivity().finish();
				}
				break;
			case 1:
				Log.i("onLoadFinished LOADER_USER_ID");
				if (data != null && data.getCount() > 0) {
					data.moveToFirst();
					user = new UserProcessor(context).fromCursor(data);
				} else {
					user = null;
				}

				// The drawer closes only when setSiteState returns true.
				if (MyApplication.getInstance().setSiteState(site, user))
					((MainActivity) context).closeLeftDrawer();

				// Only the first user load opens a section. It is posted to a handler so the
				// fragment transaction runs after this loader callback returns.
				if (currentFragment == null)
					new Handler().post(new SwitchFragmentRunnable(this));

				break;
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		siteCursorAdapter.changeCursor(null);
	}

	@Override
	public void onSaveInstanceState(Bundle out) {
		super.onSaveInstanceState(out);
		Log.d(Thread.currentThread().getStackTrace()[2].getMethodName());
		out.putInt("navListIndex", navIndex);
		out.putInt("siteSpinnerIndex", siteIndex);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Selections reach here both from the user and from resetSite's setSelection; siteIndex is
		// updated first so the following resetSite call takes its restart branch. An analytics
		// event records the chosen site's URL.
		this.siteIndex = position;
		resetSite();

		EasyTracker.getInstance(context).send(MapBuilder.createEvent("Site", "Select", spinnerAdapter.getSiteAt(siteIndex).getSite_url(), null).build());
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Every click records a screen view named after the item's title before acting on it.
		EasyTracker.getInstance(context).set(Fields.SCREEN_NAME, navAdapter.getItemAt(position).title);
		EasyTracker.getInstance(context).send(MapBuilder.createAppView().build());

		switch (position) {
			// Positions 2 and 6 do not switch sections, so the previous item's check mark is
			// restored; 2 only shows a toast, and 6 opens settings as a separate activity.
			case 2:
				this.navList.setItemChecked(navIndex, true);
				MyApplication.getInstance().showToast("coming soon!");
				break;
			case 6:
				startActivity(new Intent(context, SettingsActivity.class));
				this.navList.setItemChecked(navIndex, true);
				((MainActivity) context).closeLeftDrawer();
				break;
			default:
				switchFragment(position);
				break;
		}
	}

	/**
	 * When the spinner is not at siteIndex, setSelection leads to onItemSelected, which calls back
	 * here with the positions matching. Only then is the site taken from the adapter and the user
	 * loader restarted.
	 */
	public void resetSite() {
		if (siteIndex != siteSpinner.getSelectedItemPosition()) {
			// notify the wrapping list adapter the changes for the spinner
			siteSpinner.setSelection(siteIndex);
		} else {
			// spinner selecting notification (changes fired by this spinner)
			site = spinnerAdapter.getSiteAt(siteIndex);
			getLoaderManager().restartLoader(1, null, this);
		}
	}

	/**
	 * Finds the section fragment in the item's field, then by tag in the fragment manager, as
	 * after recreation, and only then creates one. A different fragment hides the current one and
	 * is added the first time or shown afterwards, so each section keeps its state.
	 * commitAllowingStateLoss lets the switch run after state was saved. The host activity must
	 * implement OnSelectedFragmentChangeListener and receives the section title.
	 */
	public void switchFragment(int position) {
		NavigationItem nav = navAdapter.getItemAt(position);

		Fragment next = null;
		if (nav.fragment == null) {
			Log.d("switchFragment: fragment is null");
			next = nav.fragment = getFragmentManager().findFragmentByTag(buildFragmentTag(position));

			if (next == null) {
				Log.d("switchFragment: fragment is not found");
				next = nav.fragment = createFragment(position);
			}
		} else {
			next = nav.fragment;
		}

		if (next != currentFragment) {
			Log.d("switchFragment: fragment is not current fragment");
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			if (currentFragment != null) {
				Log.d("switchFragment: current fragment is not null");
				ft.hide(currentFragment);
			}

			if (!next.isAdded()) {
				Log.d("switchFragment: fragment is not add");
				ft.add(R.id.containers, next, buildFragmentTag(position));
			} else {
				ft.show(next);
			}

			ft.commitAllowingStateLoss();
			currentFragment = next;
		}

		navIndex = position;
		this.navList.setItemChecked(navIndex, true);

		((OnSelectedFragmentChangeListener) context).onSelectedFragmentChange(nav.title);
	}

	/**
	 * Maps positions 0, 1, 3, 4 and 5 to their fragments; any other position returns null, and
	 * onItemClick handles 2 and 6 before reaching switchFragment.
	 */
	private Fragment createFragment(int position) {
		Fragment f = null;
		switch (position) {
			case 0:
				f = UserFragment.newInstance();
				break;
			case 1:
				f = PostsFragment.newInstance(null);
				break;
			case 3:
				f = PoolsFragment.newInstance();
				break;
			case 4:
				f = TagsFragment.newInstance();
				break;
			case 5:
				f = ArtistsFragment.newInstance();
				break;
		}
		return f;
	}

	/**
	 * One tag per position, for example 3 gives "nav:switcher:3", so a section fragment can be
	 * found again after recreation.
	 */
	private static String buildFragmentTag(int position) {
		return "nav:switcher:" + position;
	}

	public Fragment getCurrentFragment() {
		return currentFragment;
	}

	public static String getFragmentTag(int position) {
		return buildFragmentTag(position);
	}

	public static Context getHostContext(NavigationFragment fragment) {
		return fragment.context;
	}

	public static int getNavIndex(NavigationFragment fragment) {
		return fragment.navIndex;
	}

	public static String[] getSiteTypeNames(NavigationFragment fragment) {
		return fragment.siteTypeNames;
	}

	public static int[] getSiteTypeColors(NavigationFragment fragment) {
		return fragment.siteTypeColors;
	}

	/**
	 * Implemented by the host activity to receive the title of the section that was just shown.
	 */
	public interface OnSelectedFragmentChangeListener {
		void onSelectedFragmentChange(CharSequence title);
	}
}
