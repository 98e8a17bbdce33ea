/*
 * Shows a site's posts in a staggered grid, fed by a cursor loader over locally stored posts and
 * filled from the network one page at a time. onActivityCreated picks up the current site and user
 * and starts loader 0. If the first cursor is empty, onRefresh requests page 1. After that,
 * onScroll requests the next page once the last item is visible. All page requests go through
 * loadPosts, and mLoading, mPage and mIsRestart keep these paths from overlapping. Preference and
 * user-change listeners live from onAttach to onDetach, and the static accessors at the end expose
 * private state to other classes.
 */
package com.evdator.mbooru.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.etsy.android.grid.StaggeredGridView;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.evdator.mbooru.MyApplication;
import com.evdator.mbooru.R;
import com.evdator.mbooru.api.APIHelper;
import com.evdator.mbooru.api.PostsAPI;
import com.evdator.mbooru.bean.PostBean;
import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.bean.UserBean;
import com.evdator.mbooru.processor.PostProcessor;
import com.evdator.mbooru.toolbox.debug.Log;
import com.evdator.mbooru.toolbox.utils.PrefUtils;
import com.evdator.mbooru.toolbox.utils.UiUtils;
import com.evdator.mbooru.toolbox.volley.RequestManager;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class PostsFragment
        extends Fragment
        implements LoaderCallbacks<Cursor>,
        OnRefreshListener,
        OnScrollListener,
        OnItemClickListener {
    /**
     * Argument key for the HashSet of search tags; newInstance writes it and onCreate reads it.
     */
    public static final String EXTRA_TAG_SET = "extra_tag_set";

    private View mRoot;
    private View mFooter;
    private StaggeredGridView mGridView;
    private SwipeRefreshLayout mRefresh;
    private MenuItem mAdultItem;
    private MenuItem mNonAdultItem;

    private Context mContext;

    private PostsAdapter mAdapter;
    private PostProcessor mProcessor;
    private SiteBean mSite;
    private UserBean mUser;
    private int mLimit;
    /**
     * Page of the last network request, or after a restart the page estimated from the cached row
     * count; it starts at 1.
     */
    private int mPage = 1;
    private int mColumn;

    /**
     * mTags is the tag set the query and requests use, and resetTags rebuilds it from mSearchTags,
     * the tags the fragment was opened with.
     */
    private HashSet<String> mTags = new HashSet<String>();
    private HashSet<String> mSearchTags = new HashSet<String>();
    private Set<String> mRatings = new HashSet<String>();
    private String mSubtitle;
    private String mRatingQuery;

    /**
     * mIsRestart means the next loader result is the first since a start. mLoading blocks a second
     * next-page request while one is pending. mLoadMore allows scrolling to ask for more pages.
     */
    private boolean mIsRestart = true;
    private boolean mLoading = false;
    private boolean mLoadMore = true;
    private boolean mShowStats = true;

    /**
     * Both listeners are constructed with this fragment and are only registered between onAttach
     * and onDetach.
     */
    private OnSharedPreferenceChangeListener mPreferenceListener
            = new PostsPreferenceListener(this);
    private MyApplication.OnUserChangeListener mUserListener
            = new UserChangeListener(this);

    /**
     * onCreate calls getArguments() without a null check, so instances must be made here rather
     * than with the bare constructor.
     */
    public static PostsFragment newInstance(HashSet<String> searchTags) {
        PostsFragment fragment = new PostsFragment();
        Bundle b = new Bundle();
        b.putSerializable(EXTRA_TAG_SET, searchTags);
        fragment.setArguments(b);
        return fragment;
    }

    public PostsFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        // The adapter has to exist before applyRatings below, because applyRatings notifies it.
        mAdapter = new PostsAdapter(this, activity);
        mLimit = PrefUtils.getPostLimit(activity);
        mColumn = PrefUtils.getPostColumn(activity);
        mShowStats = PrefUtils.getPostStatsShow(activity);
        mProcessor = new PostProcessor(activity);
        applyRatings(PrefUtils.getPostRating(activity));
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(activity);
        // Registered here and unregistered in onDetach, so preference and user changes reach the
        // fragment while it is attached.
        p.registerOnSharedPreferenceChangeListener(mPreferenceListener);
        MyApplication.getInstance().registerOnUserChangeListener(mUserListener);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
        SharedPreferences p
                = PreferenceManager.getDefaultSharedPreferences(getActivity());
        p.unregisterOnSharedPreferenceChangeListener(mPreferenceListener);
        MyApplication.getInstance().unregisterOnUserChangeListener(mUserListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // A retained instance keeps fields such as mTags and mPage across configuration changes.
        // The saved-state bundle covers recreation where the instance is not kept.
        setRetainInstance(true);

        if (getArguments().getSerializable(EXTRA_TAG_SET) != null) {
            mSearchTags = (HashSet<String>) getArguments().getSerializable(EXTRA_TAG_SET);
        }
    }

    @Override
    public View onCreateView(
        LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState) {

        Log.d(Thread.currentThread().getStackTrace()[2].getMethodName());

        mRoot = inflater.inflate(R.layout.fragment_posts, container, false);
        // Inflated without a parent because the grid takes it as its footer in onCreateView.
        mFooter = inflater.inflate(R.layout.footer_load_more, null);
        mGridView
            = (StaggeredGridView) mRoot.findViewById(R.id.sgv);
        mRefresh
            = (SwipeRefreshLayout) mRoot.findViewById(R.id.swipe_refresh);
        mRefresh.setOnRefreshListener(this);
        mRefresh.setColorScheme(R.color.refresh_color_1,
                                R.color.refresh_color_2,
                                R.color.refresh_color_3,
                                R.color.refresh_color_4);

        // The footer is the "load more" indicator. onScroll shows it and loadPosts hides it on a
        // page-1 load. It is not selectable, so a tap on it opens no post.
        mGridView.addFooterView(mFooter, null, false);

        return mRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UiUtils.setInsets(getActivity(), mGridView);
        // With clipping off, items can draw into the grid's padding as they scroll.
        mGridView.setClipToPadding(false);
        mGridView.setOnItemClickListener(this);
        mGridView.setOnScrollListener(this);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);
        // Posting defers the column update to the UI message queue, so it runs after this callback
        // returns.
        mGridView.post(new ColumnCountUpdater(this));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Saved limit and column values override what onAttach read from preferences. Ratings and
        // the stats flag are not saved, so they keep their preference values.
        if (savedInstanceState != null) {
            mLimit = savedInstanceState.getInt("mLimit");
            mPage = savedInstanceState.getInt("mPage");
            mIsRestart = savedInstanceState.getBoolean("mIsRestart");
            mTags = (HashSet<String>) savedInstanceState.getSerializable("mTags");
            mSearchTags = (HashSet<String>) savedInstanceState.getSerializable("mSearchTags");
            mColumn = savedInstanceState.getInt("mColumn");
        }

        mUser = MyApplication.getInstance().getCurrentUser();
        mSite = MyApplication.getInstance().getSite();
        // resetTags copies mSearchTags into mTags, so a mTags value restored just above is
        // replaced by the search tags.
        resetTags();

        // Without a site no loader starts, and onScroll and onRefresh will not request anything
        // either.
        if (mSite != null) {
            getLoaderManager().initLoader(0, null, this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels all pending requests that loadPosts queued with this fragment as their tag.
        RequestManager.cancelAll(this);
    }

    /**
     * A null set changes nothing. Otherwise the ratings are copied, the adapter is redrawn, and a
     * quoted list is built, e.g. {s, q} gives ('s','q') in the set's iteration order.
     */
    private void applyRatings(Set<String> ratings) {
        if (ratings != null) {
            mRatings.clear();
            mRatings.addAll(ratings);
            mAdapter.notifyDataSetChanged();
            Iterator<String> iterator = ratings.iterator();
            StringBuilder builder = new StringBuilder();
            builder.append("(");
            while (iterator.hasNext()) {
                builder.append("'").append(iterator.next()).append("'");
                if (iterator.hasNext()) {
                    builder.append(",");
                }
            }
            builder.append(")");
            mRatingQuery = builder.toString();
            // The rating clause is not passed on to the loader query.
            mRatingQuery = null;
        }
    }

    private void resetTags() {
        mTags.clear();
        mTags.addAll(mSearchTags);
        updateSubtitle();
    }

    private void updateSubtitle() {
        // Joins the tags with trailing spaces, e.g. {cat} gives "cat ". An empty set gives "",
        // which becomes null and clears the subtitle.
        StringBuilder builder = new StringBuilder();

        for (String tag : mTags) {
            builder.append(tag).append(" ");
        }

        mSubtitle = builder.toString();
        if (TextUtils.isEmpty(mSubtitle)) {
            mSubtitle = null;
        }

        // Needs an attached activity that has an action bar.
        getActivity().getActionBar().setSubtitle(mSubtitle);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only loader id 0 exists; any other id gets null.
        switch (id) {
        case 0:
            return mProcessor.getCursorLoader(mSite, mTags, mRatingQuery);
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
        case 0:
            mAdapter.swapCursor(data);
            // Only the first result after a start decides whether to fetch. Later deliveries just
            // swap the cursor.
            if (mIsRestart) {
                // Nothing cached yet: the page-1 request is started directly. The spinner is shown
                // only when the fragment is visible.
                if (data == null || data.getCount() == 0) {
                    if (!isHidden()) {
                        mRefresh.setRefreshing(true);
                    }
                    onRefresh();
                }
                else {
                    // This estimates how many full pages are already cached, e.g. 45 rows at limit
                    // 20 gives page 2, so the next scroll asks for page 3. mLimit must be nonzero
                    // here.
                    mPage = (data.getCount() / mLimit);
                }
                mGridView.resetToTop();
                // Cleared so that rows written by later loads do not reset the page or jump back
                // to the top.
                mIsRestart = false;
            }
            break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Releases the old cursor from the adapter when the loader is reset.
        mAdapter.swapCursor(null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.posts, menu);
        MenuItem statsItem = menu.findItem(R.id.menu_posts_toggle_stats);
        // The title states the action the item will take, which is the opposite of the current
        // mShowStats value.
        statsItem.setTitle(mShowStats ? "Hide stats" : "Show stats");
        mAdultItem = menu.findItem(R.id.menu_posts_safe);
        mNonAdultItem = menu.findItem(R.id.menu_posts_r18);
        updateMenuItems();
    }

    private void updateMenuItems() {
        // Does nothing until the menu exists. When "e" is among the ratings, the safe item is
        // shown and the R-18 item hidden; otherwise it is the other way round.
        if (mAdultItem != null) {
            boolean isAdultMode = mRatings.contains("e");
            mAdultItem.setVisible(isAdultMode);
            mNonAdultItem.setVisible(!isAdultMode);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.menu_posts_toggle_stats:
            mShowStats = !mShowStats;
            PrefUtils.setPostStatsShow(mContext, mShowStats);
            item.setTitle(mShowStats ? "Hide stats" : "Show stats");
            // The new value is stored first so it persists, and then the adapter is redrawn with
            // it.
            mAdapter.notifyDataSetChanged();
            EasyTracker.getInstance(mContext).send(
                MapBuilder.createEvent("Posts", "Show Stats", String.valueOf(mShowStats), null)
                    .build());
            return true;
        // Both mode cases only write the preference and log an event; nothing is reloaded or
        // redrawn here.
        case R.id.menu_posts_r18:
            PrefUtils.enterR18Mode(mContext);
            EasyTracker.getInstance(mContext).send(
                MapBuilder.createEvent("Posts", "Switch Mode", "R-18", null)
                    .build());
            return true;
        case R.id.menu_posts_safe:
            PrefUtils.enterSafeMode(mContext);
            EasyTracker.getInstance(mContext).send(
                MapBuilder.createEvent("Posts", "Switch Mode", "Safe", null)
                    .build());
            return true;
        }
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onActivityCreated.
        outState.putInt("mLimit", mLimit);
        outState.putInt("mPage", mPage);
        outState.putInt("mColumn", mColumn);
        outState.putBoolean("mIsRestart", mIsRestart);
        outState.putSerializable("mTags", mTags);
        outState.putSerializable("mSearchTags", mSearchTags);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PostBean post = mAdapter.getPost(position);

        // A post whose rating is outside the allowed set is never opened. Instead, the rating
        // dialog is shown unless the user has turned it off, and otherwise the tap does nothing.
        if (!mRatings.contains(post.getRating())) {
            if (!PrefUtils.isIgnorePostRatingDialog(mContext)) {
                DialogFragment dialog = new PostRatingDialog();
                dialog.show(getFragmentManager(), null);
            }
        }
        else {
            Intent intent
                = new Intent(getActivity(), PostViewActivity.class);
            intent.setAction(PostViewActivity.ACTION_VIEW_POST);
            intent.putExtra(PostViewActivity.EXTRA_POST_BEAN, post);
            startActivity(intent);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(
        AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Fires when the last item is visible and nothing is loading, e.g. firstVisibleItem 30
        // plus 10 visible items against a total of 40. The count checks stop an empty grid from
        // asking for page 2.
        if ((mSite != null)
                && mLoadMore
                && !mLoading
                && (totalItemCount != 0)
                && (mAdapter.getCount() != 0)
                && (firstVisibleItem + visibleItemCount >= totalItemCount)) {
            loadPosts(mSite, mUser, mLimit, mPage + 1, mTags);
            // The footer appears while the next page loads. loadPosts hides it again only on a
            // page-1 load.
            mFooter.setVisibility(View.VISIBLE);
        }
    }

    private void loadPosts(final SiteBean site, final UserBean user, int limit,
                           final int page, HashSet<String> tags) {
        // A page-1 request always goes ahead, even during another load. It hides the footer and
        // cancels queued requests so a stale page cannot arrive after it. Any other page is
        // skipped while mLoading is set.
        if ((site != null) && (!mLoading || (page == 1))) {
            if (page == 1) {
                mFooter.setVisibility(View.INVISIBLE);
                RequestManager.cancelAll(this);
            }

            // mPage moves before the response arrives. mLoading is only cleared through
            // setLoading.
            mPage = page;
            mLoading = true;

            PostsResponseListener success
                = new PostsResponseListener(this, page, tags, site);
            PostsErrorListener failure
                = new PostsErrorListener(this);
            PostsAPI api = APIHelper.getPostAPI(site, user);
            // Tags are sent space-separated with a trailing space, e.g. {a, b} gives "a b " in the
            // set's iteration order.
            StringBuilder searchTag = new StringBuilder();
            for (String tag : tags) {
                searchTag.append(tag).append(" ");
            }
            RequestManager.addRequest(
                api.list(limit, page, searchTag.toString(), success, failure), this);
        }
    }

    @Override
    public void onRefresh() {
        // With no site there is nothing to load, so the spinner the swipe started is stopped.
        if (mSite != null) {
            loadPosts(mSite, mUser, mLimit, 1, mTags);
        }
        else {
            mRefresh.setRefreshing(false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The spinner is hidden with the fragment and shown again on return only if a page-1 load
        // is still running.
        if (hidden) {
            mRefresh.setRefreshing(false);
        }
        else if (mLoading && mPage == 1) {
            mRefresh.setRefreshing(true);
        }
    }

    public static StaggeredGridView getGridView(PostsFragment fragment) {
        return fragment.mGridView;
    }

    public static SwipeRefreshLayout getSwipeRefresh(PostsFragment fragment) {
        return fragment.mRefresh;
    }

    public static View getFooterView(PostsFragment fragment) {
        return fragment.mFooter;
    }

    public static Context getContext(PostsFragment fragment) {
        return fragment.mContext;
    }

    public static PostsAdapter getAdapter(PostsFragment fragment) {
        return fragment.mAdapter;
    }

    public static PostProcessor getPostProcessor(PostsFragment fragment) {
        return fragment.mProcessor;
    }

    public static SiteBean getSite(PostsFragment fragment) {
        return fragment.mSite;
    }

    public static void setSite(PostsFragment fragment, SiteBean site) {
        fragment.mSite = site;
    }

    public static UserBean getUser(PostsFragment fragment) {
        return fragment.mUser;
    }

    public static void setUser(PostsFragment fragment, UserBean user) {
        fragment.mUser = user;
    }

    public static int getPostLimit(PostsFragment fragment) {
        return fragment.mLimit;
    }

    public static void setPostLimit(PostsFragment fragment, int limit) {
        fragment.mLimit = limit;
    }

    public static int getPage(PostsFragment fragment) {
        return fragment.mPage;
    }

    public static void setPage(PostsFragment fragment, int page) {
        fragment.mPage = page;
    }

    /**
     * Returns the page value from before the decrement.
     */
    public static int postDecrementPage(PostsFragment fragment) {
        return fragment.mPage--;
    }

    public static int getColumn(PostsFragment fragment) {
        return fragment.mColumn;
    }

    public static void setColumn(PostsFragment fragment, int column) {
        fragment.mColumn = column;
    }

    public static HashSet<String> getSearchTags(PostsFragment fragment) {
        return fragment.mSearchTags;
    }

    public static Set<String> getRatings(PostsFragment fragment) {
        return fragment.mRatings;
    }

    public static boolean isShowStats(PostsFragment fragment) {
        return fragment.mShowStats;
    }

    public static void setLoading(PostsFragment fragment, boolean loading) {
        fragment.mLoading = loading;
    }

    public static void setCanLoadMore(PostsFragment fragment, boolean loadMore) {
        fragment.mLoadMore = loadMore;
    }

    public static void setRestart(PostsFragment fragment, boolean restart) {
        fragment.mIsRestart = restart;
    }

    public static void applyRatings(PostsFragment fragment, Set<String> ratings) {
        fragment.applyRatings(ratings);
    }

    public static void resetTags(PostsFragment fragment) {
        fragment.resetTags();
    }

    public static void updateMenuItems(PostsFragment fragment) {
        fragment.updateMenuItems();
    }
}
