/*
 * Shows pools through a cursor loader from PoolProcessor, while loadPools sends pool-list requests
 * whose success and error listeners receive the page, query and site. The first cursor after a
 * restart decides whether to fetch page 1 or to work out the current page from the number of
 * cached rows. Scrolling onto the footer requests the next page, and pull-to-refresh starts again
 * from page 1, cancelling requests in flight. The static accessors let the adapter, runnables and
 * listener classes read and change loading, hasMore, page and restart, so these fields are shared
 * state.
 */
package com.evdator.mbooru.ui;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.evdator.mbooru.MyApplication;
import com.evdator.mbooru.R;
import com.evdator.mbooru.api.APIHelper;
import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.bean.UserBean;
import com.evdator.mbooru.processor.PoolProcessor;
import com.evdator.mbooru.toolbox.utils.PrefUtils;
import com.evdator.mbooru.toolbox.utils.UiUtils;
import com.evdator.mbooru.toolbox.volley.RequestManager;

/**
 * Paged pool list of the current site. Rows come from a local cursor loader, and pages are fetched
 * from the site API on scroll or refresh.
 */
public class PoolsFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>,
        SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
    /**
     * Added to the list as a footer; it is visible while a next page loads and hidden again when
     * page 1 is requested.
     */
    private View footerView;
    private SwipeRefreshLayout swipeRefresh;
    private Context context;
    private PoolProcessor processor;
    private PoolCursorAdapter adapter;
    private ListView listView;
    /**
     * Null means no site is selected; onScroll, loadPools and onRefresh then do nothing.
     */
    private SiteBean site;
    private UserBean user;
    /**
     * One listener instance, so the register call in onAttach and the unregister call in onDetach
     * act on the same object.
     */
    private MyApplication.OnUserChangeListener userListener = new PoolsUserChangeListener(this);

    /**
     * page is the last requested page, counted from 1.
     */
    private int postLimit, page = 1;
    /**
     * Used both as the loader's filter and as the request's query, and nothing in this class
     * changes it from empty.
     */
    private String query = "";
    /**
     * loading blocks further next-page loads while one is in flight, hasMore stops scroll loading,
     * and restart makes the next onLoadFinished choose between fetching and counting cached rows.
     */
    private boolean loading = false, hasMore = true, restart = true;

    // Accessors used by the adapter, runnable and listeners
    public static PoolProcessor getProcessor(PoolsFragment fragment) {
        return fragment.processor;
    }

    public static ListView getListView(PoolsFragment fragment) {
        return fragment.listView;
    }

    public static SwipeRefreshLayout getSwipeRefresh(PoolsFragment fragment) {
        return fragment.swipeRefresh;
    }

    public static View getFooterView(PoolsFragment fragment) {
        return fragment.footerView;
    }

    public static Context getContext(PoolsFragment fragment) {
        return fragment.context;
    }

    public static int getPage(PoolsFragment fragment) {
        return fragment.page;
    }

    // Returns the page number before decrementing it
    public static int decrementPage(PoolsFragment fragment) {
        return fragment.page--;
    }

    public static void setLoading(PoolsFragment fragment, boolean loading) {
        fragment.loading = loading;
    }

    public static void setHasMore(PoolsFragment fragment, boolean hasMore) {
        fragment.hasMore = hasMore;
    }

    public static void setPage(PoolsFragment fragment, int page) {
        fragment.page = page;
    }

    public static void setRestart(PoolsFragment fragment, boolean restart) {
        fragment.restart = restart;
    }

    public static void setSite(PoolsFragment fragment, SiteBean site) {
        fragment.site = site;
    }

    public static void setUser(PoolsFragment fragment, UserBean user) {
        fragment.user = user;
    }

    public static SiteBean getSite(PoolsFragment fragment) {
        return fragment.site;
    }

    /**
     * The arguments Bundle is empty; nothing is read from it.
     */
    public static PoolsFragment newInstance() {
        PoolsFragment fragment = new PoolsFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        adapter = new PoolCursorAdapter(this, activity);
        processor = new PoolProcessor(activity);
        // Read once per attach, so a changed limit applies only after the next attach.
        postLimit = PrefUtils.getPostLimit(activity);
        // Paired with the unregister in onDetach.
        MyApplication.getInstance().registerOnUserChangeListener(userListener);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the retained instance does not hold the old activity; getContext returns null
        // until the next attach.
        context = null;
        MyApplication.getInstance().unregisterOnUserChangeListener(userListener);
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // Retained across recreation, so the paging state, processor and requests in flight
        // survive while the views are rebuilt.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        View rootView = inflater.inflate(R.layout.standard_listview_with_refresh_layout, container, false);
        // Inflated with no parent because addFooterView attaches it.
        footerView = inflater.inflate(R.layout.list_item_loading, null);
        listView = (ListView) rootView.findViewById(R.id.list);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.pull_to_refresh_layout);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorScheme(R.color.refresh_scheme_1, R.color.refresh_scheme_2,
                R.color.refresh_scheme_3, R.color.refresh_scheme_4);
        // Before setAdapter, as in ArtistsFragment.
        listView.addFooterView(footerView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UiUtils.setInsets(getActivity(), listView);
        listView.setClipToPadding(false);
        listView.setOnScrollListener(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read fresh because user changes are not received while detached.
        site = MyApplication.getInstance().getSite();
        user = MyApplication.getInstance().getCurrentUser();
        // Loader id 0 is the only loader; initLoader reuses an existing one, so a retained
        // fragment does not query again.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every request added with this fragment as its tag, so no response arrives after
        // the fragment is gone.
        RequestManager.cancelAll(this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The cursor is filtered by the site and query that are current when the loader is
        // created.
        return processor.getCursorLoader(site, query);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        adapter.swapCursor(cursor);
        // Only the first result after a restart: an empty cache fetches page 1, otherwise the page
        // is derived from the cached rows.
        if (restart) {
            if (cursor == null || cursor.getCount() == 0) {
                if (!isHidden()) {
                    swipeRefresh.setRefreshing(true);
                }
                // Fetches page 1, which also resets the page counter.
                onRefresh();
            } else {
                // Integer division drops a partial page: 60 cached rows with a limit of 20 give
                // page 3, so the next scroll asks for page 4, while 45 rows give page 2 and the
                // next scroll asks for page 3 again. Fewer rows than the limit give page 0.
                page = cursor.getCount() / postLimit;
            }
            listView.smoothScrollToPositionFromTop(0, 0);
            // A second jump to the top, posted 200 ms later, after the smooth scroll has been
            // requested.
            listView.postDelayed(new ScrollToTopRunnable(this), 200);
            // Later cursors from the same loader only swap the adapter data.
            restart = false;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter.swapCursor(null);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount includes the footer, so the adapter count guards a list of only the footer.
        if (site != null && hasMore && !loading && totalItemCount != 0 && adapter.getCount() != 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadPools(site, postLimit, page + 1, query);
            footerView.setVisibility(View.VISIBLE);
        }
    }

    private void loadPools(SiteBean site, int limit, int page, String query) {
        // A page-1 load may pre-empt one in flight, but later pages wait.
        if (site == null || (loading && page != 1)) {
            return;
        }
        if (page == 1) {
            footerView.setVisibility(View.INVISIBLE);
            // Cancels requests tagged with this fragment, so a late response for an older page or
            // query cannot follow the new page 1.
            RequestManager.cancelAll(this);
        }
        // The page is advanced before the response arrives; the listener classes can change it
        // afterwards through setPage or decrementPage.
        this.page = page;
        loading = true;
        // The success listener receives the page, query and site this request was made with, so it
        // can tell which request it belongs to.
        RequestManager.addRequest(APIHelper.getPoolsAPI(site).list(limit, page, query,
                new PoolListSuccessListener(this, page, query, site), new PoolListErrorListener(this)), this);
    }

    @Override
    public void onRefresh() {
        if (site != null) {
            loadPools(site, postLimit, 1, query);
        } else {
            // With no site there is nothing to fetch, so the pull indicator is stopped at once.
            swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The refresh indicator is shown only while the fragment is visible and a page-1 load is
        // still in flight, matching the isHidden check in onLoadFinished.
        if (hidden) {
            swipeRefresh.setRefreshing(false);
        } else if (loading && page == 1) {
            swipeRefresh.setRefreshing(true);
        }
    }
}
