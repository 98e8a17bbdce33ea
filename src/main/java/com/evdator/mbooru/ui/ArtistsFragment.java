/*
 * Lists a site's artists from a local cursor and pages more in from the site's API as the user
 * scrolls, refreshes, searches or changes the sort order. Loader 0 reads artists for the current
 * site and query through ArtistProcessor. loadArtists sends the network requests, and each success
 * listener gets the page, site and query it was made for. page, loading, hasMoreResults and
 * restart are shared with the listeners and ListTopRunnable through the static accessors. restart
 * means the next loader result decides whether to fetch page 1 or resume paging from the cached
 * rows; it starts true and is set again by a user change or a new query.
 */
package com.evdator.mbooru.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;

import com.evdator.mbooru.MyApplication;
import com.evdator.mbooru.R;
import com.evdator.mbooru.api.APIHelper;
import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.bean.UserBean;
import com.evdator.mbooru.processor.ArtistProcessor;
import com.evdator.mbooru.toolbox.debug.Log;
import com.evdator.mbooru.toolbox.utils.PrefUtils;
import com.evdator.mbooru.toolbox.utils.UiUtils;
import com.evdator.mbooru.toolbox.volley.RequestManager;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class ArtistsFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>,
        SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, SearchView.OnQueryTextListener, MyApplication.OnUserChangeListener {
    /**
     * footerView is the loading row at the end of the list. Scrolling to the end shows it, and a
     * page-1 load makes it invisible.
     */
    private View rootView, footerView;
    private SwipeRefreshLayout refreshLayout;
    private Context hostContext;
    private ArtistProcessor processor;
    private ArtistCursorAdapter adapter;
    private ListView listView;
    private SearchView searchView;
    private UserBean user;
    private SiteBean site;
    private MenuItem searchItem;

    /**
     * postLimit is the page size from preferences, and page is the last page requested or derived
     * from the cached rows.
     */
    private int postLimit, page = 1;
    /**
     * query and order are both sent with each request, and order is persisted through PrefUtils.
     */
    private String query = "", order = "name";
    /**
     * loading blocks overlapping next-page requests, and hasMoreResults stops scrolling from
     * fetching further pages.
     */
    private boolean loading = false, hasMoreResults = true, restart = true;

    // Accessors used by the adapter, runnable and request listeners
    public static ListView getListView(ArtistsFragment fragment) {
        return fragment.listView;
    }

    public static void setHasMoreResults(ArtistsFragment fragment, boolean hasMoreResults) {
        fragment.hasMoreResults = hasMoreResults;
    }

    public static ArtistProcessor getProcessor(ArtistsFragment fragment) {
        return fragment.processor;
    }

    public static void setLoading(ArtistsFragment fragment, boolean loading) {
        fragment.loading = loading;
    }

    public static SwipeRefreshLayout getRefreshLayout(ArtistsFragment fragment) {
        return fragment.refreshLayout;
    }

    public static View getFooterView(ArtistsFragment fragment) {
        return fragment.footerView;
    }

    public static Context getHostContext(ArtistsFragment fragment) {
        return fragment.hostContext;
    }

    public static int getPage(ArtistsFragment fragment) {
        return fragment.page;
    }

    // Returns the page number before decrementing it
    public static int decrementPage(ArtistsFragment fragment) {
        return fragment.page--;
    }

    public static ArtistsFragment newInstance() {
        ArtistsFragment fragment = new ArtistsFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onUserChange(SiteBean site, UserBean user) {
        this.site = site;
        this.user = user;
        page = 1;
        refreshLayout.setRefreshing(false);
        hasMoreResults = true;
        restart = true;

        if (this.site != null) {
            getLoaderManager().restartLoader(0, null, this);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostContext = activity;
        adapter = new ArtistCursorAdapter(this, activity);
        processor = new ArtistProcessor(activity);
        // The page size and order are read from preferences on each attach, and a saved state
        // later overrides them in onActivityCreated.
        postLimit = PrefUtils.getPostLimit(activity);
        order = PrefUtils.getArtistOrder(activity);
        // Registered here and unregistered in onDetach, so a detached fragment receives no user
        // changes.
        MyApplication.getInstance().registerOnUserChangeListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        hostContext = null;
        MyApplication.getInstance().unregisterOnUserChangeListener(this);
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setHasOptionsMenu(true);
        // onCreate is not repeated on recreation, so the paging fields and the loader survive
        // while the views are rebuilt.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        Log.d(Thread.currentThread().getStackTrace()[2].getMethodName());

        rootView = inflater.inflate(R.layout.standard_listview_with_refresh_layout, container, false);
        footerView = inflater.inflate(R.layout.list_item_loading, null);
        listView = (ListView) rootView.findViewById(R.id.list);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.pull_to_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorScheme(R.color.refresh_scheme_1, R.color.refresh_scheme_2,
                R.color.refresh_scheme_3, R.color.refresh_scheme_4);
        // Must stay before setAdapter in onViewCreated, because older platform versions reject
        // footers added after an adapter is set. It is not selectable, so a tap on it opens no
        // artist.
        listView.addFooterView(footerView, null, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UiUtils.setInsets(getActivity(), listView);
        listView.setClipToPadding(false);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The restored paging state replaces the preference values read in onAttach. The key mName
        // holds the search query.
        if (savedInstanceState != null) {
            postLimit = savedInstanceState.getInt("mLimit");
            page = savedInstanceState.getInt("mPage");
            query = savedInstanceState.getString("mName");
            order = savedInstanceState.getString("mOrder");
            restart = savedInstanceState.getBoolean("mIsRestart");
            hasMoreResults = savedInstanceState.getBoolean("mHasMoreResults");
        }

        // The site and user are read again from the application, so a change made while detached
        // is picked up.
        site = MyApplication.getInstance().getSite();
        user = MyApplication.getInstance().getCurrentUser();

        // initLoader reuses a loader with id 0 if one survived, and otherwise builds one through
        // onCreateLoader.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RequestManager.cancelAll(this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Any id other than 0 gets a null loader.
        Loader<Cursor> loader = null;

        switch (id) {
            case 0:
                loader = processor.getCursorLoader(site, query);
                break;
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {
            case 0:
                adapter.swapCursor(cursor);

                // Only the first result after a restart does this. An empty cursor triggers a
                // fetch of page 1. Otherwise page is derived from the rows: 95 rows with
                // postLimit 20 give page 4, so the next scroll asks for page 5.
                if (restart) {
                    if (cursor == null || cursor.getCount() == 0) {
                        if (!isHidden()) {
                            // The spinner is shown only while the fragment is visible, and
                            // onHiddenChanged shows it later if a page-1 load is still running.
                            refreshLayout.setRefreshing(true);
                        }

                        onRefresh();
                    } else {
                        page = cursor.getCount() / postLimit;
                    }

                    // The list scrolls smoothly to the top, and ListTopRunnable is posted to run
                    // 200 ms later.
                    listView.smoothScrollToPositionFromTop(0, 0);
                    listView.postDelayed(new ListTopRunnable(this), 200);
                    // Cleared so that later results from the same loader only swap the cursor and
                    // neither fetch nor jump to the top.
                    restart = false;
                }
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Releases the cursor so the adapter holds no reference to one that is being closed.
        adapter.swapCursor(null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_artists, menu);
        searchItem = menu.findItem(R.id.menu_search_custom);

        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();

            if (searchView != null) {
                searchView.setOnQueryTextListener(this);
                searchView.setSubmitButtonEnabled(true);
            }
        }

        // Any order other than date checks the name item.
        if (order.equals("date")) {
            menu.findItem(R.id.menu_order_date).setChecked(true);
        } else {
            menu.findItem(R.id.menu_order_name).setChecked(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = true;

        switch (item.getItemId()) {
            case R.id.menu_order_name:
            case R.id.menu_order_date:
                // Tapping the checked item only unchecks it. Tapping the other item checks it and
                // uses its lowercased title as the new order, which onCreateOptionsMenu later
                // compares with date.
                if (item.isChecked()) {
                    item.setChecked(false);
                } else {
                    item.setChecked(true);
                    switchOrder(item.getTitle().toString().toLowerCase());
                }
                break;
            default:
                // Returning false leaves other menu items to the activity and to other fragments.
                res = false;
                break;
        }

        return res;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Blank or all-space submissions are ignored.
        if (TextUtils.getTrimmedLength(query) > 0) {
            search(query);
        }

        return true;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Clearing the field resets the search to the empty query at once, while any other typing
        // waits for submit.
        if (TextUtils.isEmpty(query)) {
            search(query);
        }

        return true;
    }

    public void search(String query) {
        // Submitting the current query again does nothing, so paging is not reset.
        if (!this.query.equals(query)) {
            RequestManager.cancelAll(this);
            // The cancelled request never answers, so it no longer counts as loading.
            loading = false;
            refreshLayout.setRefreshing(false);
            this.query = query;

            page = 1;
            hasMoreResults = true;
            restart = true;

            // Restarting the loader with the new query and restart set makes its first result
            // fetch page 1 or resume from the cached rows.
            getLoaderManager().restartLoader(0, null, this);
        }
    }

    public void switchOrder(String order) {
        if (!this.order.equals(order)) {
            this.order = order;
            PrefUtils.setArtistOrder(hostContext, this.order);

            page = 1;
            hasMoreResults = true;

            // Unlike search, no loader restart happens: page 1 is requested again in the new order
            // through onRefresh, and that request cancels any pending one.
            refreshLayout.setRefreshing(true);

            onRefresh();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("mLimit", postLimit);
        outState.putInt("mPage", page);
        outState.putString("mName", query);
        outState.putString("mOrder", order);
        outState.putBoolean("mIsRestart", restart);
        outState.putBoolean("mHasMoreResults", hasMoreResults);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent(hostContext, PostsActivity.class);
        Set<String> tags = new HashSet<String>();
        // The tapped artist's name becomes the only tag for the posts screen. The footer is not
        // selectable, so a tap on it never reaches this method.
        tags.add(adapter.getArtist(position).getName());
        intent.putExtra(PostsFragment.EXTRA_TAG_SET, (Serializable) tags);
        startActivity(intent);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // The next page is fetched once the last row, counting the footer, is in view. For
        // example, 20 artists plus the footer give a total of 21, so with the first visible row at
        // 15 and 6 rows showing, 15 + 6 = 21 requests page + 1.
        if (site != null && hasMoreResults && !loading) {
            // totalItemCount includes the footer, so the adapter count is checked as well to skip
            // an empty list.
            if (totalItemCount != 0 && adapter.getCount() != 0) {
                if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadArtists(site, postLimit, page + 1, order, query);
                    footerView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void loadArtists(SiteBean site, int limit, int page, String order, String query) {
        // A page-1 request goes through even during a load and cancels what is pending, while any
        // other page waits until loading is false.
        if (site == null || (loading && page != 1)) {
            return;
        }

        if (page == 1) {
            footerView.setVisibility(View.INVISIBLE);
            RequestManager.cancelAll(this);
        }

        // page is set to the requested page before the answer arrives.
        this.page = page;
        loading = true;

        // The listener keeps the page, site and query it was made for, so it can tell which
        // request a result belongs to.
        ArtistsSuccessListener listener = new ArtistsSuccessListener(this, page, site, query);
        ArtistsErrorListener errorListener = new ArtistsErrorListener(this);
        // The request is tagged with this fragment, so search, page-1 loads and onDestroy can
        // cancel it with cancelAll.
        RequestManager.addRequest(APIHelper.getArtistsAPI(site).list(limit, page, order, query, listener, errorListener), this);
    }

    @Override
    public void onRefresh() {
        if (site != null) {
            // Reloads the list from page 1.
            loadArtists(site, postLimit, 1, order, query);
        } else {
            // With no site there is nothing to load, so the spinner is stopped at once.
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding stops the spinner. Showing again restores it only for a page-1 load still
        // running, because next-page loads show the footer instead.
        if (hidden) {
            refreshLayout.setRefreshing(false);
        } else {
            if (loading && page == 1) {
                refreshLayout.setRefreshing(true);
            }
        }
    }
}
