/*
 * Lets the user build a tag search from a checkable list of earlier searches for the current site
 * and an auto-complete input that offers tag suggestions. Two cursor loaders feed the UI: id 0
 * fills the history list and id 1 fills suggestions matching searchText. A network tag query can
 * run alongside them, tagged with this fragment so it can be cancelled. Checked row names collect
 * in selectedTags, which is written to the instance state and restored from it. Helper listener
 * classes each take the fragment and reach its private state only through the static accessors at
 * the end.
 */
package com.evdator.mbooru.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.evdator.mbooru.MyApplication;
import com.evdator.mbooru.R;
import com.evdator.mbooru.api.APIHelper;
import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.bean.TagBean;
import com.evdator.mbooru.bean.UserBean;
import com.evdator.mbooru.processor.SearchProcessor;
import com.evdator.mbooru.processor.TagProcessor;
import com.evdator.mbooru.service.SaveService;
import com.evdator.mbooru.toolbox.volley.RequestManager;
import com.evdator.mbooru.ui.widget.SafeAutoCompleteTextView;

import java.util.HashSet;

public class SearchFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {

	private Context context;
	private View rootView;
	private ListView tagListView;
	private SafeAutoCompleteTextView searchInput;
	private Button searchButton;

	private SiteBean site = null;
	private UserBean user = null;
	/**
	 * Holds tag names rather than row positions, so a choice still applies after the history list
	 * reloads; adding a name twice leaves a single entry.
	 */
	private HashSet<String> selectedTags = new HashSet<String>();
	/**
	 * Query text for loader 1, read when that loader is created, so it must be set before the
	 * loader is started or restarted.
	 */
	private String searchText;

	private int[] tagColors;

	private SearchProcessor searchProcessor;
	private SearchTagAdapter tagListAdapter;
	private TagSuggestAdapter suggestAdapter;

	/**
	 * Created with the fragment, so it posts to the thread that constructed the fragment.
	 */
	private Handler handler = new Handler();
	/**
	 * One shared instance, so removeCallbacks in onLoadFinished can cancel a pending run before
	 * posting it again.
	 */
	private Runnable emptyResultRunnable = new SearchRunnable(this);

	/**
	 * The arguments bundle is empty, and nothing in this class reads it.
	 */
	public static SearchFragment newInstance() {
		Bundle args = new Bundle();
		SearchFragment fragment = new SearchFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
		// onAttach runs again whenever the retained instance joins a new activity, so the
		// processor and both adapters are rebuilt for that activity each time. The user listener
		// registered here is paired with the unregister in onDetach.
		searchProcessor = new SearchProcessor(context);
		tagListAdapter = new SearchTagAdapter(this, context);
		suggestAdapter = new TagSuggestAdapter(this, context);
		MyApplication.getInstance().registerOnUserChangeListener(userChangeListener);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		context = null;
		MyApplication.getInstance().unregisterOnUserChangeListener(userChangeListener);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retained across configuration changes, so site, user, selectedTags and searchText keep
		// their values while the views are rebuilt.
		setRetainInstance(true);
		setHasOptionsMenu(true);
		// The options menu starts hidden, and the filter action shows only after a later
		// setMenuVisibility(true).
		setMenuVisibility(false);
		// Read once per instance and exposed through getTagColors.
		tagColors = getResources().getIntArray(R.array.intArray_search_column_widths);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_search, container, false);
		tagListView = (ListView) rootView.findViewById(R.id.list_tags);
		searchInput = (SafeAutoCompleteTextView) rootView.findViewById(R.id.edit_tag_name);
		searchButton = (Button) rootView.findViewById(R.id.btn_search);

		return rootView;
	}

	@Override
	public void onViewCreated(View layout, Bundle savedInstanceState) {
		super.onViewCreated(layout, savedInstanceState);

		// The retained adapter is attached to each newly inflated list view.
		tagListView.setAdapter(tagListAdapter);
		searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
		searchInput.setOnKeyListener(new SearchKeyListener(this));
		searchButton.setOnClickListener(new SearchButtonClickListener(this));
		tagListView.setOnItemClickListener(this);

		searchInput.setAdapter(suggestAdapter);
		searchInput.setOnItemClickListener(new TagSelectListener(this));
		searchInput.addTextChangedListener(new SearchTextWatcher(this));
		// A threshold of 1 makes suggestions appear after the first typed character.
		searchInput.setThreshold(1);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Site and user are re-read from the application each time the activity is created,
		// replacing any retained values.
		site = MyApplication.getInstance().getSite();
		user = MyApplication.getInstance().getCurrentUser();
		// The key "mTagSet" must match the one written in onSaveInstanceState; without saved state
		// the current set is kept.
		if (savedInstanceState != null) {
			selectedTags = (HashSet<String>) savedInstanceState.getSerializable("mTagSet");
		}
		// Without a site there is no history to query, so loader 0 is not started and the list
		// stays empty.
		if (site != null)
			getLoaderManager().initLoader(0, null, this);
	}

	public void insertSearch() {
		String name = searchInput.getText().toString();
		// Text made only of spaces fails the trimmed-length check. For example, "  " has trimmed
		// length 0, so nothing is saved and the input is cleared instead. Accepted text is stored
		// untrimmed.
		if (!TextUtils.isEmpty(name) && TextUtils.getTrimmedLength(name) > 0) {
			TagBean tag = new TagBean();
			tag.setName(name);
			tag.setType(2);
			// Saving is handed to SaveService through an intent carrying the current site and the
			// new tag, so the write happens outside this fragment.
			Intent intent = new Intent(context, SaveService.class);
			intent.setAction(SaveService.ACTION_INSERT_SEARCH);
			intent.putExtra(SaveService.EXTRA_SITE_BEAN, site);
			intent.putExtra(SaveService.EXTRA_TAG_BEAN, tag);
			context.startService(intent);

			// Analytics event labelled with the typed tag name.
			EasyTracker.getInstance(context)
					.send(MapBuilder.createEvent("Tag", "Add Tag By Keyboard", tag.getName(), null).build());
		} else {
			searchInput.setText(null);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.fragment_search, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_filter:
			new SearchFilterDialog().show(getFragmentManager(), null);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops any tag request still tagged with this fragment, so no response arrives after it
		// is destroyed.
		RequestManager.cancelAll(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the whole set so rows checked before recreation can be restored in
		// onActivityCreated.
		outState.putSerializable("mTagSet", selectedTags);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Any id other than 0 or 1 returns null.
		Loader<Cursor> loader = null;
		switch (id) {
		case 0: // search history
			loader = searchProcessor.getCursorLoader(site);
			break;
		case 1:
			// Built fresh each time the loader is created, using the current site and searchText.
			loader = new TagProcessor(context).getCursorLoader(site, searchText, -1);
			break;
		}
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		switch (loader.getId()) {
		case 0:
			tagListAdapter.swapCursor(data);
			break;
		case 1:
			suggestAdapter.swapCursor(data);
			// An empty suggestion cursor schedules emptyResultRunnable 750 ms later. Because any
			// pending run is removed first, three empty results within half a second lead to a
			// single run 750 ms after the last one. Null data schedules nothing.
			if (data != null && data.getCount() == 0) {
				handler.removeCallbacks(emptyResultRunnable);
				handler.postDelayed(emptyResultRunnable, 750);
			}
			break;
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Cursors are released on reset, so the adapters hold no data the loader is discarding.
		switch (loader.getId()) {
		case 0:
			tagListAdapter.swapCursor(null);
			break;
		case 1:
			suggestAdapter.swapCursor(null);
			break;
		}
	}

	private void loadTagSuggestions(SiteBean siteBean, String search) {
		// A null site makes this method do nothing.
		if (siteBean != null) {
			// Cancels every request under this fragment's tag first, so only the latest query is
			// in flight. This also drops any other request that uses the same tag.
			RequestManager.cancelAll(this);
			TagListSuccessListener listener = new TagListSuccessListener(this, siteBean, search);
			TagListErrorListener errorListener = new TagListErrorListener(this);
			int type = -1;
			int limit = 30;
			int page = 1;
			// Prefix query: "blu" becomes "blu*". The call requests up to 30 tags from page 1,
			// ordered by "count".
			String name = search + "*";
			RequestManager.addRequest(APIHelper.getTagsAPI(siteBean).list(limit, page, "count", type, name,
					listener, errorListener), this);
		}
	}

	/**
	 * Field initialisers run at construction, so this listener exists before onAttach registers
	 * it, even though it is declared down here.
	 */
	MyApplication.OnUserChangeListener userChangeListener = new SearchUserChangeListener(this);

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Takes the checked state the list reports for this position and mirrors it onto the row's
		// own checkbox before updating the set.
		boolean checked = tagListView.getCheckedItemPositions().get(position);
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
		checkBox.setChecked(checked);
		updateTagSelection(position, checked);
	}

	private void updateTagSelection(int position, boolean selected) {
		// Works by tag name from the history adapter, so unchecking a row removes that name even
		// if another checked row shares it.
		TagBean tag = tagListAdapter.getTagBean(position);
		if (selected)
			selectedTags.add(tag.getName());
		else
			selectedTags.remove(tag.getName());
	}

	/**
	 * These static accessors give the helper listener classes access to private fields. getContext
	 * returns null while the fragment is detached.
	 */
	public static Context getContext(SearchFragment fragment) {
		return fragment.context;
	}

	public static SafeAutoCompleteTextView getSearchInput(SearchFragment fragment) {
		return fragment.searchInput;
	}

	public static SearchProcessor getSearchProcessor(SearchFragment fragment) {
		return fragment.searchProcessor;
	}

	public static String getSearchText(SearchFragment fragment) {
		return fragment.searchText;
	}

	public static void setSearchText(SearchFragment fragment, String searchText) {
		fragment.searchText = searchText;
	}

	public static HashSet<String> getSelectedTags(SearchFragment fragment) {
		return fragment.selectedTags;
	}

	public static SiteBean getSite(SearchFragment fragment) {
		return fragment.site;
	}

	public static void setSite(SearchFragment fragment, SiteBean site) {
		fragment.site = site;
	}

	public static void setUser(SearchFragment fragment, UserBean user) {
		fragment.user = user;
	}

	public static TagSuggestAdapter getSuggestAdapter(SearchFragment fragment) {
		return fragment.suggestAdapter;
	}

	/**
	 * intArray_search_column_widths holds one text colour per tag type.
	 */
	public static int[] getTagColors(SearchFragment fragment) {
		return fragment.tagColors;
	}

	public static ListView getTagListView(SearchFragment fragment) {
		return fragment.tagListView;
	}

	/**
	 * Delegates to the private method so helper classes can start a network suggestion query.
	 */
	public static void loadTagSuggestions(SearchFragment fragment, SiteBean siteBean, String search) {
		fragment.loadTagSuggestions(siteBean, search);
	}

	public static void updateTagSelection(SearchFragment fragment, int position, boolean selected) {
		fragment.updateTagSelection(position, selected);
	}

}
