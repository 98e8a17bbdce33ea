/*
 * Hosts one post in a four-page ViewPager whose pages follow the action bar's list navigation, and
 * handles favouriting from the options menu. onCreate takes the post from the saved state or the
 * intent and builds the pager and navigation. When the post is missing and the action asks for a
 * fetch, it requests the post by id with the progress bar shown. The pages read the post through
 * getPost, and refreshViews makes them and the menu redraw after a change. Every request is tagged
 * with this activity, so onDestroy can cancel them all.
 */
package com.evdator.mbooru.ui;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.evdator.mbooru.MyApplication;
import com.evdator.mbooru.R;
import com.evdator.mbooru.api.APIHelper;
import com.evdator.mbooru.api.moebooru.api.FavoritesAPI;
import com.evdator.mbooru.bean.PostBean;
import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.bean.UserBean;
import com.evdator.mbooru.toolbox.volley.RequestManager;

/**
 * One post in four pages: image, stats, tags and comments, chosen from the action bar's list. The
 * post comes with the intent, or is fetched by its id.
 */
public class PostViewActivity extends FragmentActivity {

	public static final String ACTION_VIEW_POST = "action_view_post";
	public static final String ACTION_FETCH_VIEW_POST = "action_fetch_view_post";
	public static final String EXTRA_POST_BEAN = "extra_post_bean";
	public static final String EXTRA_POST_ID = "extra_post_id";

	private PostBean post;
	private SiteBean site;
	private UserBean user;
	private String firstTitle;

	private ViewPager pager;
	private View progressBar;
	private MenuItem voteItem;

	/**
	 * setPost only stores the post; the pages show it on their next refresh.
	 */
	public static void setPost(PostViewActivity activity, PostBean post) {
		activity.post = post;
	}

	public static ViewPager getPager(PostViewActivity activity) {
		return activity.pager;
	}

	public static String getFirstTitle(PostViewActivity activity) {
		return activity.firstTitle;
	}

	public static MenuItem getVoteItem(PostViewActivity activity) {
		return activity.voteItem;
	}

	/**
	 * Runs refresh on every page whose view exists; the others refresh when their view is made. Before
	 * the pager's first layout there are no pages yet.
	 */
	public static void refreshViews(PostViewActivity activity) {
		activity.invalidateOptionsMenu();
		if (activity.getSupportFragmentManager().getFragments() == null) {
			return;
		}
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			// Null entries and fragments without a view are skipped, because each refresh method
			// works on its views.
			if (fragment == null || fragment.getView() == null) {
				continue;
			}
			if (fragment instanceof PostViewFragment) {
				((PostViewFragment) fragment).refresh();
			} else if (fragment instanceof PostStatsFragment) {
				((PostStatsFragment) fragment).refresh();
			} else if (fragment instanceof PostTagsFragment) {
				((PostTagsFragment) fragment).refresh();
			} else if (fragment instanceof PostCommentsFragment) {
				((PostCommentsFragment) fragment).refresh();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		site = MyApplication.getInstance().getSite();
		user = MyApplication.getInstance().getCurrentUser();
		// After recreation the saved post is used instead of the intent's, so a fetched post is
		// not requested again.
		if (savedInstanceState == null) {
			post = getIntent().getParcelableExtra(EXTRA_POST_BEAN);
		} else {
			post = savedInstanceState.getParcelable("mPost");
		}
		// The id extra takes precedence; without it the post's own id is used, and 0 when there is
		// neither. Example: a bean with id 42 and no id extra gives the title "#42".
		long id = getIntent().getLongExtra(EXTRA_POST_ID, post == null ? 0 : post.getId());
		firstTitle = "#" + id;

		setContentView(R.layout.activity_post_view);
		progressBar = findViewById(R.id.progress_bar);
		pager = (ViewPager) findViewById(R.id.pager);
		// Positions 0 to 3 map to the image, stats, tags and comments pages. getCount caps the
		// pager at 4, so the default branch only ever serves position 3.
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				switch (position) {
				case 0:
					return new PostViewFragment();
				case 1:
					return new PostStatsFragment();
				case 2:
					return new PostTagsFragment();
				default:
					return new PostCommentsFragment();
				}
			}

			@Override
			public int getCount() {
				return 4;
			}
		});
		// Keeps the action bar's list selection in step with a swiped page.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				getActionBar().setSelectedNavigationItem(position);
			}
		});

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		actionBar.setListNavigationCallbacks(new PostTitleSpinnerAdapter(this),
				new PostNavigationListener(this));
		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
				new SystemUiVisibilityListener(this));

		// A request is made only for the fetch action with no post in hand; the "id:" query
		// narrows the search to that one post.
		if (post == null && ACTION_FETCH_VIEW_POST.equals(getIntent().getAction())) {
			setRefresh(true);
			RequestManager.addRequest(APIHelper.getPostAPI(site, user).list(1, 1, "id:" + id,
					new PostListSuccessListener(this), new PostListErrorListener(this)), this);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored under the same "mPost" key that onCreate reads back.
		outState.putParcelable("mPost", post);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		RequestManager.cancelAll(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.post_view, menu);
		voteItem = menu.findItem(R.id.menu_post_vote);
		// The vote item stays hidden until a post is present; the invalidateOptionsMenu call in
		// refreshViews rebuilds the menu later.
		voteItem.setVisible(post != null);
		// Without a user the post shows as not favourited, as on the grid.
		if (post != null && user != null && post.getVote() == 3) {
			voteItem.setTitle("Unfavourite");
		} else {
			voteItem.setTitle("Favourite");
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() != R.id.menu_post_vote) {
			return super.onOptionsItemSelected(item);
		}
		if (user == null) {
			MyApplication.getInstance().showToast("Require login");
			return true;
		}
		// 3 favourites the post, 2 takes the favourite back.
		int vote = post.getVote() == 3 ? 2 : 3;
		// The item is disabled while a vote request is pending. Danbooru 1 sends no request, so
		// its item stays enabled. Other site types do nothing, yet the analytics event below is
		// still sent for every type.
		switch (site.getSite_type()) {
		case SiteBean.SITE_TYPE_MOEBOORU:
			item.setEnabled(false);
			RequestManager.addRequest(new FavoritesAPI(site, user).vote(post.getId(), vote,
					new VoteSuccessListener(this, post, vote, site), new VoteErrorListener(this)), this);
			break;
		case SiteBean.SITE_TYPE_DANBOORU1:
			MyApplication.getInstance().showToast("Not support");
			break;
		case SiteBean.SITE_TYPE_DANBOORU2:
			item.setEnabled(false);
			RequestManager.addRequest(new com.evdator.mbooru.api.danbooru2.api.FavoritesAPI(site, user)
					.vote(post.getId(), vote, new VoteResponseListener(this, post, vote, site),
							new PostViewErrorListener(this)), this);
			break;
		}
		EasyTracker.getInstance(this).send(MapBuilder
				.createEvent("Posts", "Add Fav", String.valueOf(vote), null).build());
		return true;
	}

	public PostBean getPost() {
		return post;
	}

	public void setRefresh(boolean refresh) {
		progressBar.setVisibility(refresh ? View.VISIBLE : View.GONE);
	}

	/**
	 * Hiding the action bar also hides the status bar through SYSTEM_UI_FLAG_FULLSCREEN; showBar
	 * restores both.
	 */
	public void toggleBar() {
		if (getActionBar().isShowing()) {
			getActionBar().hide();
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
		} else {
			showBar();
		}
	}

	public void showBar() {
		getActionBar().show();
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
	}
}
