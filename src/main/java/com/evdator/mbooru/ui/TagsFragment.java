/*
 * Shows the tags of the current site from a local cache read through a loader, and fills that
 * cache from the server one page at a time. TagProcessor builds the CursorLoader for the site,
 * name query and tag type. When needsRestart is set and the cache is empty, onLoadFinished calls
 * onRefresh to fetch page 1. Scrolling to the end calls loadTags for the next page. The response
 * and error listeners receive this fragment, and the static accessors at the end expose its paging
 * state and views to other classes. Search, sort, type filter and user changes from MyApplication
 * reset paging, then restart the loader or refresh. Every request is tagged with this fragment so
 * the requests can be cancelled together.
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
import com.evdator.mbooru.processor.TagProcessor;
import com.evdator.mbooru.toolbox.debug.Log;
import com.evdator.mbooru.toolbox.utils.PrefUtils;
import com.evdator.mbooru.toolbox.utils.UiUtils;
import com.evdator.mbooru.toolbox.volley.RequestManager;

import java.util.HashSet;

public class TagsFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>,
        SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, SearchView.OnQueryTextListener,
        MyApplication.OnUserChangeListener {
    private Context context;
    /**
     * Tags per page; the constructor sets 30, and onAttach replaces it with the preference.
     */
    private int postLimit;
    /**
     * One-based number of the last page requested, or of the page inferred from the cache size.
     */
    private int page;
    /**
     * -1 means all types; 0 to 6 match the type entries checked in onCreateOptionsMenu.
     */
    private int tagType;
    /**
     * An empty string means no name filter.
     */
    private String nameQuery;
    /**
     * The sort key sent with requests; onCreateOptionsMenu recognises "name", "date" and "count".
     */
    private String order;
    /**
     * True while a tag request is in flight; onScroll starts no new page while it is set.
     */
    private boolean loading;
    private boolean hasMoreResults;
    /**
     * Set whenever the query changes; the next load result then scrolls to the top and fetches
     * page 1 if the cache is empty, and then clears it.
     */
    private boolean needsRestart;
    private MenuItem searchMenuItem;
    private SearchView searchView;
    private TagCursorAdapter tagsAdapter;
    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private String[] sortNames;
    private int[] sortIds;
    private View contentView;
    private View footerView;
    private SiteBean site = null;
    private UserBean user = null;
    private TagProcessor tagProcessor;

    public static TagsFragment newInstance() {
        TagsFragment fragment = new TagsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public TagsFragment() {
        postLimit = 30;
        page = 1;
        tagType = -1;
        nameQuery = "";
        order = "count";
        loading = false;
        hasMoreResults = true;
        needsRestart = true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        tagsAdapter = new TagCursorAdapter(this, activity);
        // Preferences override the constructor defaults on every attach; a saved state later
        // overrides them again in onActivityCreated.
        postLimit = PrefUtils.getPostLimit(activity);
        order = PrefUtils.getTagOrder(activity);
        tagProcessor = new TagProcessor(activity);

        // Unregistered in onDetach, so the application stops calling a detached fragment.
        MyApplication.getInstance().registerOnUserChangeListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
        MyApplication.getInstance().unregisterOnUserChangeListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Retaining the instance keeps paging state and the pending requests across configuration
        // changes.
        setRetainInstance(true);
        sortNames = getResources().getStringArray(R.array.tag_order_text);
        sortIds = getResources().getIntArray(R.array.tag_order_ids);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.d(Thread.currentThread().getStackTrace()[2].getMethodName());
        contentView = inflater.inflate(R.layout.fragment_tags, container,
                false);
        footerView = inflater.inflate(R.layout.view_footer, null);
        listView = (ListView) contentView.findViewById(R.id.list);
        refreshLayout = (SwipeRefreshLayout) contentView
                .findViewById(R.id.swiperefreshlayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorScheme(R.color.material_red_500,
                R.color.material_green_500, R.color.material_orange_500,
                R.color.material_blue_500);
        // The footer is added here, before setAdapter in onViewCreated, because older ListView
        // versions reject footers added after an adapter is set. It is not selectable, so a tap
        // on it opens no tag.
        listView.addFooterView(footerView, null, false);

        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UiUtils.setInsets(getActivity(), listView);
        listView.setClipToPadding(false);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        listView.setAdapter(tagsAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores what onSaveInstanceState wrote, so the loader started below uses the
            // restored query and type.
            postLimit = savedInstanceState.getInt("mLimit");
            page = savedInstanceState.getInt("mPage");
            tagType = savedInstanceState.getInt("mType");
            nameQuery = savedInstanceState
                    .getString("mName");
            order = savedInstanceState.getString("mOrder");
            needsRestart = savedInstanceState.getBoolean("mIsRestart");
        }
        // Site must be set before initLoader, because onCreateLoader passes it to TagProcessor.
        user = MyApplication.getInstance().getCurrentUser();
        site = MyApplication.getInstance().getSite();
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this fragment, so no response is handled after
        // destruction.
        RequestManager.cancelAll(this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        switch (id) {
        case 0:
            // The cached rows are filtered by site, name and type only; order plays no part here.
            return tagProcessor.getCursorLoader(site, nameQuery, tagType);
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
        case 0:
            tagsAdapter.swapCursor(data);
            if (needsRestart) {
                // Nothing cached yet: fetch the first page from the server.
                if (data == null || data.getCount() == 0) {
                    if (!isHidden()) {
                        refreshLayout.setRefreshing(true);
                    }
                    onRefresh();
                } else {
                    // Infers the page from the cache size by integer division. Example: 95 cached
                    // rows with postLimit 30 give page 3, so the next scroll to the end requests
                    // page 4.
                    page = data.getCount() / postLimit;
                }
                // Scrolls at once and posts TagsScrollToTopRunnable to run 200 ms later.
                listView.smoothScrollToPositionFromTop(0, 0);
                listView.postDelayed(new TagsScrollToTopRunnable(this), 200);
                // Cleared so that later results from the same loader only swap the cursor.
                needsRestart = false;
            }
            break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        tagsAdapter.swapCursor(null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.tags, menu);
        // Wires the search action view, if the menu provides one, to onQueryTextSubmit and
        // onQueryTextChange.
        searchMenuItem = menu.findItem(R.id.menu_tags_search);
        searchView = (SearchView) searchMenuItem.getActionView();
        if (searchMenuItem != null) {
            searchView = (SearchView) searchMenuItem.getActionView();
            if (searchView != null) {
                searchView.setOnQueryTextListener(this);
                searchView.setSubmitButtonEnabled(true);
            }
        }
        // Checks the sort item that matches the current order; an unknown order leaves none
        // checked.
        if (order.equals("name")) {
            menu.findItem(R.id.menu_sort_name).setChecked(true);
        } else if (order.equals("date")) {
            menu.findItem(R.id.menu_sort_date).setChecked(true);
        } else if (order.equals("count")) {
            menu.findItem(R.id.menu_sort_count).setChecked(true);
        }
        // Types 0 to 6 check their menu item; any other value, including -1, checks "all".
        switch (tagType) {
        case 0:
            menu.findItem(R.id.menu_type_general).setChecked(true);
            break;
        case 1:
            menu.findItem(R.id.menu_type_unknown).setChecked(true);
            break;
        case 2:
            menu.findItem(R.id.menu_type_copyright).setChecked(true);
            break;
        case 3:
            menu.findItem(R.id.menu_type_character).setChecked(true);
            break;
        case 4:
            menu.findItem(R.id.menu_type_artist).setChecked(true);
            break;
        case 5:
            menu.findItem(R.id.menu_type_metadata).setChecked(true);
            break;
        case 6:
            menu.findItem(R.id.menu_type_type).setChecked(true);
            break;

        default:
            menu.findItem(R.id.menu_type_all).setChecked(true);
            break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        default:
            return false;

        case R.id.menu_type_all:
        case R.id.menu_type_general:
        case R.id.menu_type_unknown:
        case R.id.menu_type_copyright:
        case R.id.menu_type_character:
        case R.id.menu_type_artist:
        case R.id.menu_type_metadata:
        case R.id.menu_type_type:
            // Tapping an already checked item only unchecks it and leaves the filter as it is;
            // otherwise the item's menu order becomes the type, and switchType turns orders above
            // 6 into -1.
            if (item.isChecked()) {
                item.setChecked(false);
            } else {
                item.setChecked(true);
                switchType(item.getOrder());
            }
            return true;

        case R.id.menu_sort_name:
        case R.id.menu_sort_date:
        case R.id.menu_sort_count:
            if (item.isChecked()) {
                item.setChecked(false);
            } else {
                item.setChecked(true);
                // The order key comes from the item's title in lower case, so the titles must
                // lower-case to the keys that onCreateOptionsMenu compares against.
                switchOrder(item.getTitle().toString().toLowerCase());
            }
            return true;
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Blank or all-space queries are ignored on submit.
        if (TextUtils.getTrimmedLength(query) > 0) {
            search(query);
        }
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Clearing the text resets the search to "" at once, without a submit.
        if (TextUtils.isEmpty(newText)) {
            search(newText);
        }
        return true;
    }

    /**
     * Acts only when the query differs from the current one. It resets paging and sets
     * needsRestart, so the restarted loader's result can start a fresh page-1 fetch.
     */
    public void search(String query) {
        if (!nameQuery.equals(query)) {
            RequestManager.cancelAll(this);
            // The cancelled request never answers, so it no longer counts as loading.
            loading = false;
            refreshLayout.setRefreshing(false);
            nameQuery = query;
            hasMoreResults = true;
            page = 1;
            needsRestart = true;
            getLoaderManager().restartLoader(0, null, this);
        }
    }

    /**
     * Saves the new order to preferences and fetches page 1 in that order; the cache loader is not
     * restarted, because it does not use order.
     */
    public void switchOrder(String newOrder) {
        if (order != newOrder) {
            order = newOrder;
            PrefUtils.setTagOrder(context, order);
            hasMoreResults = true;
            page = 1;
            refreshLayout.setRefreshing(true);
            onRefresh();
        }
    }

    /**
     * Restarts only the cache loader; unlike search, it leaves needsRestart, page and
     * hasMoreResults as they are.
     */
    public void switchType(int type) {
        // Orders beyond the known types mean "all types".
        if (type > 6) {
            type = -1;
        }
        if (tagType != type) {
            tagType = type;
            getLoaderManager().restartLoader(0, null, this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mLimit", postLimit);
        outState.putInt("mPage", page);
        outState.putString("mName", nameQuery);
        outState.putInt("mType", tagType);
        outState.putString("mOrder", order);
        outState.putBoolean("mIsRestart", needsRestart);
        outState.putBoolean("mHasMoreResults", hasMoreResults);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Intent intent = new Intent(context, PostsActivity.class);
        HashSet<String> tagSet = new HashSet<String>();
        // The position indexes the adapter directly; the footer is not selectable, so it never
        // arrives here.
        tagSet.add(tagsAdapter.getTagBean(position).getName());
        intent.putExtra(PostsFragment.EXTRA_TAG_SET, tagSet);
        startActivity(intent);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // totalItemCount includes the footer. Example: 30 tags plus the footer make 31; with first
        // visible 20 and 11 visible, 20 + 11 = 31 reaches 31, so page 2 is requested.
        if (site != null && hasMoreResults && !loading && totalItemCount != 0
                && tagsAdapter.getCount() != 0
                && (firstVisibleItem + visibleItemCount >= totalItemCount)) {
            // The page is raised before the request starts.
            page++;
            loadTags(site, postLimit, page, -1, nameQuery, order);
            // The footer shows that a later page is loading.
            footerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Both callers pass -1 for type.
     */
    private void loadTags(
            SiteBean site,
            int limit,
            int page,
            int type,
            String name,
            String order) {
        // Records the requested page and marks loading before the request is queued, tagged with
        // this fragment.
        if (site != null) {
            // A refresh (page 1) may start even while another page is loading.
            if (!loading || page == 1) {
                this.page = page;
                loading = true;
                TagsResponseListener responseListener =
                        new TagsResponseListener(this, page, site, name);
                TagsErrorListener errorListener = new TagsErrorListener(this);
                RequestManager.addRequest(
                        APIHelper.getTagsAPI(site).list(limit, page, order, type,
                            name, responseListener, errorListener), this);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Without a site nothing can be fetched, so the spinner that a swipe started is stopped.
        if (site != null) {
            loadTags(site, postLimit, 1, -1, nameQuery, order);
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    public static ListView getListView(TagsFragment fragment) {
        return fragment.listView;
    }

    public static void setHasMoreResults(
            TagsFragment fragment,
            boolean hasMoreResults) {
        fragment.hasMoreResults = hasMoreResults;
    }

    public static void setLoading(TagsFragment fragment, boolean loading) {
        fragment.loading = loading;
    }

    public static String[] getSortNames(TagsFragment fragment) {
        return fragment.sortNames;
    }

    public static int[] getSortIds(TagsFragment fragment) {
        return fragment.sortIds;
    }

    public static SwipeRefreshLayout getRefreshLayout(TagsFragment fragment) {
        return fragment.refreshLayout;
    }

    public static View getFooterView(TagsFragment fragment) {
        return fragment.footerView;
    }

    public static Context getContext(TagsFragment fragment) {
        return fragment.context;
    }

    public static int getPage(TagsFragment fragment) {
        return fragment.page;
    }

    /**
     * Uses post-decrement, so it returns the page number from before the change.
     */
    public static int decrementPage(TagsFragment fragment) {
        return fragment.page--;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A hidden fragment hides its spinner; on showing again, the spinner returns only for a
        // page-1 load in flight, because later pages use the footer.
        if (hidden) {
            refreshLayout.setRefreshing(false);
        } else if (loading && page == 1) {
            refreshLayout.setRefreshing(true);
        }
    }

    /**
     * Resets paging and sets needsRestart; with a site, the restarted loader's result fetches page
     * 1 when the cache for that site is empty.
     */
    @Override
    public void onUserChange(SiteBean newSite, UserBean newUser) {
        site = newSite;
        user = newUser;
        hasMoreResults = true;
        refreshLayout.setRefreshing(false);
        page = 1;
        needsRestart = true;
        // With no site the old cursor stays in place and no request is made.
        if (site != null) {
            getLoaderManager().restartLoader(0, null, this);
        }
    }

}
