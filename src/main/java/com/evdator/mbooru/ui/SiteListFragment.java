/*
 * Lists the sites stored by the content provider and reports the chosen site to the hosting
 * activity. A CursorLoader with id 0 queries Contract.Site.CONTENT_URI. onLoadFinished swaps each
 * result into SiteListAdapter, then compares the new row count with lastCount to decide which row
 * stays checked. Both load results and taps go through selectSite, which casts the attached
 * context to OnSelectedSiteChangeListener, so the host activity must implement it. checkedPosition
 * and lastCount survive recreation through the saved state. The static getters expose the site
 * type names and colors read from resources.
 */
package com.evdator.mbooru.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evdator.mbooru.MainActivity;
import com.evdator.mbooru.R;
import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.provider.Contract;
import com.evdator.mbooru.toolbox.utils.UiUtils;

public class SiteListFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>,
		AdapterView.OnItemClickListener {
	/**
	 * Set in onAttach and cleared in onDetach; selectSite casts it to the listener interface, and
	 * the menu uses it to build intents.
	 */
	private Context context;
	private ListView listView;
	private SiteListAdapter siteAdapter;
	/**
	 * Read from the arguments in onCreate; when true, the first load that finds at least one site
	 * opens MainActivity and finishes this activity.
	 */
	private boolean finishAfterLoad = false;
	/**
	 * Index of the checked row, or -1 when no site is selected.
	 */
	private int checkedPosition = -1;
	/**
	 * Row count of the previous load, compared with the next load to detect an added site; it is 0
	 * before the first load.
	 */
	private int lastCount = 0;
	private String[] siteTypeNames;
	private int[] siteTypeColors;
	private View rootView;

	/**
	 * The host activity must implement this; it receives null when the selection is cleared.
	 */
	public interface OnSelectedSiteChangeListener {
		void OnSelectedSiteChange(SiteBean site);
	}

	public static SiteListFragment newInstance(Bundle args) {
		SiteListFragment fragment = new SiteListFragment();
		if (args != null) {
			fragment.setArguments(args);
		}
		return fragment;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		context = null;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
		// A retained fragment is attached again to each new activity, so the adapter is rebuilt
		// here, and onViewCreated then sets it on the new ListView.
		siteAdapter = new SiteListAdapter(this, activity);
	}

	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		setHasOptionsMenu(true);
		// Retaining the instance keeps checkedPosition, lastCount and the arrays across
		// configuration changes, and the saved state covers process recreation.
		setRetainInstance(true);
		siteTypeNames = getResources().getStringArray(R.array.site_names);
		siteTypeColors = getResources().getIntArray(R.array.site_icons);
		if (getArguments() != null) {
			finishAfterLoad = getArguments().getBoolean(SiteActivity.EXTRA_FINISH_INTENT);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
		rootView = inflater.inflate(R.layout.fragment_site_list, null, false);
		listView = (ListView) rootView.findViewById(R.id.list);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedState) {
		super.onViewCreated(view, savedState);
		UiUtils.setInsets(getActivity(), listView);
		listView.setClipToPadding(false);
		listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		listView.setOnItemClickListener(this);
		listView.setAdapter(siteAdapter);
	}

	@Override
	public void onActivityCreated(Bundle savedState) {
		super.onActivityCreated(savedState);
		if (savedState != null) {
			// Keys match those written in onSaveInstanceState; the defaults mean no selection and
			// no previous load.
			checkedPosition = savedState.getInt("mCurCheckPosition", -1);
			lastCount = savedState.getInt("mLastCount", 0);
		}
		// If a loader with id 0 already exists, initLoader reuses it and delivers its last cursor
		// again instead of querying anew.
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("mCurCheckPosition", checkedPosition);
		outState.putInt("mLastCount", lastCount);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.site_list, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_site_list_custom:
			startActivity(AddSiteActivity.getAddSiteCustomIntent(context, null));
			return true;
		case R.id.action_site_list_default:
			startActivity(AddSiteActivity.getAddSiteDefaultsIntent(context));
			return true;
		}
		return false;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		switch (id) {
		case 0:
			// With null projection, selection and sort order, the query returns every column and
			// every row, in the provider's default order.
			return new CursorLoader(getActivity(), Contract.Site.CONTENT_URI, null, null, null,
					null);
		}
		return null;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		switch (loader.getId()) {
		case 0:
			if (data != null) {
				// The redirect needs at least one stored site; the cursor is still swapped in
				// afterwards.
				if (finishAfterLoad && data.getCount() > 0) {
					startActivity(new Intent(getActivity(), MainActivity.class));
					getActivity().finish();
				}
				siteAdapter.swapCursor(data);
				// Keep the selection when nothing changed, select a newly added site,
				// otherwise clear the selection.
				if (data.getCount() == lastCount && checkedPosition != -1) {
					selectSite(checkedPosition);
				} else if (data.getCount() > lastCount && lastCount != 0) {
					// Example: with 3 sites before and 4 now, index 3 (the last row) is selected,
					// so the added site is taken to be the last row.
					checkedPosition = data.getCount() - 1;
					selectSite(checkedPosition);
				} else {
					// This branch runs on the first load (lastCount 0), after rows were removed,
					// or when the count is unchanged and nothing was checked; the listener then
					// gets null.
					listView.setItemChecked(checkedPosition, false);
					checkedPosition = -1;
					selectSite(checkedPosition);
				}
				// Saved for the comparison on the next load.
				lastCount = data.getCount();
			}
			break;
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the adapter's cursor when the loader's data becomes invalid, so the list no longer
		// reads from it.
		siteAdapter.swapCursor(null);
	}

	/**
	 * Checks the row and passes the adapter's SiteBean at that index to the host, or passes null
	 * for -1.
	 */
	private void selectSite(int position) {
		if (position != -1) {
			checkedPosition = position;
			listView.setItemChecked(position, true);
			SiteBean site = siteAdapter.getSite(position);
			((OnSelectedSiteChangeListener) context).OnSelectedSiteChange(site);
		} else {
			((OnSelectedSiteChangeListener) context).OnSelectedSiteChange(null);
		}
	}

	/**
	 * Returns the array read in onCreate itself, not a copy.
	 */
	public static String[] getSiteTypeNames(SiteListFragment fragment) {
		return fragment.siteTypeNames;
	}

	public static int[] getSiteTypeColors(SiteListFragment fragment) {
		return fragment.siteTypeColors;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps take the same path as selections made after a load, so the host is notified either
		// way.
		selectSite(position);

	}
}
