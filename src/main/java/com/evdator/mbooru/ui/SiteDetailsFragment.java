/*
 * Shows the name, URL and type of one site and offers edit, open-in-browser and remove actions for
 * it. The instance is retained, so the site survives recreation and onActivityCreated writes it
 * into the new views. Removal goes through a confirmation dialog that targets this fragment.
 * removeSite then asks SaveService to delete the site and blanks the views.
 */
package com.evdator.mbooru.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdator.mbooru.R;
import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.service.SaveService;
import com.evdator.mbooru.toolbox.utils.UiUtils;

public class SiteDetailsFragment extends Fragment implements SiteActivity.showSiteDetailsCallbacks {

	private SiteBean site;
	private Context context;
	private View rootView;

	private TextView nameView;
	private TextView urlView;
	private TextView typeView;

	private String[] siteTypeNames;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		context = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		setRetainInstance(true);
		// getSite_type() is used as an index into this array, so it must lie within the array's
		// bounds.
		siteTypeNames = getResources().getStringArray(R.array.stringArray_site_types);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_site_details, null, false);

		nameView = (TextView) rootView.findViewById(R.id.site_details_name);
		urlView = (TextView) rootView.findViewById(R.id.site_details_url);
		typeView = (TextView) rootView.findViewById(R.id.site_details_type);

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		UiUtils.setInsets(getActivity(), view);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A retained site is written into the freshly inflated views; with no site, the views keep
		// their layout defaults.
		if (site != null) {
			nameView.setText(site.getSite_name());
			urlView.setText(site.getSite_url());
			typeView.setText(siteTypeNames[site.getSite_type()]);
		}
	}
	
	
	@Override
	public void showSiteDetails(SiteBean site) {
		this.site = site;
		nameView.setText(this.site.getSite_name());
		urlView.setText(this.site.getSite_url());
		typeView.setText(siteTypeNames[this.site.getSite_type()]);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.fragment_site_details, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_edit_site:
			startActivity(AddSiteActivity.getAddSiteCustomIntent(context, site));
			return true;
		case R.id.action_open_site:
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			// The stored URL is handed to any app that can view it, such as a browser.
			intent.setData(Uri.parse(site.getSite_url()));
			startActivity(intent);
			return false;
		case R.id.action_remove_site:
			RemoveSiteDialog removeSiteDialog = new RemoveSiteDialog();
			// Setting this fragment as the target gives the dialog a route back to it.
			removeSiteDialog.setTargetFragment(this, 0);
			removeSiteDialog.show(getFragmentManager(), null);
			return true;
		}
		return false;
	}

	public void removeSite() {
		Intent intent = new Intent(getActivity(), SaveService.class);
		intent.setAction(SaveService.ACTION_REMOVE_SITE);
		// The site is put into the intent before the field is cleared, so the intent still carries
		// it.
		intent.putExtra(SaveService.EXTRA_SITE_BEAN, site);
		context.startService(intent);
		site = null;
		nameView.setText(null);
		urlView.setText(null);
		typeView.setText(null);
		// With site already null, the override hides the menu regardless of the argument.
		setMenuVisibility(false);
	}

	// The menu stays hidden while no site is shown.
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(site == null ? false : menuVisible);
	}

}
