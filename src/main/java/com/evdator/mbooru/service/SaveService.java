/*
 * Carries out data-changing requests sent as intents, on the IntentService worker thread, which
 * handles queued intents one at a time in the order they arrive. onHandleIntent matches the
 * intent's action against the ACTION_ constants and calls one private handler. That handler reads
 * beans, query strings, tag sets and flags stored under the EXTRA_ keys and passes them to a new
 * processor for that kind of data. No state is kept between intents. The last three actions work
 * on caches and a periodic purge instead of a processor.
 */
package com.evdator.mbooru.service;

import android.app.IntentService;
import android.content.Intent;

import com.evdator.mbooru.bean.ArtistListBean;
import com.evdator.mbooru.bean.PoolListBean;
import com.evdator.mbooru.bean.PostBean;
import com.evdator.mbooru.bean.PostListBean;
import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.bean.TagBean;
import com.evdator.mbooru.bean.TagListBean;
import com.evdator.mbooru.bean.UserBean;
import com.evdator.mbooru.processor.ArtistProcessor;
import com.evdator.mbooru.processor.PoolProcessor;
import com.evdator.mbooru.processor.PostProcessor;
import com.evdator.mbooru.processor.SearchProcessor;
import com.evdator.mbooru.processor.SiteProcessor;
import com.evdator.mbooru.processor.TagProcessor;
import com.evdator.mbooru.processor.UserProcessor;
import com.evdator.mbooru.provider.Contract;
import com.evdator.mbooru.toolbox.debug.Log;
import com.evdator.mbooru.toolbox.utils.PrefUtils;
import com.evdator.mbooru.toolbox.utils.Utils;

import java.util.HashSet;

public class SaveService extends IntentService {

	/**
	 * Passed to the IntentService constructor, which uses it to name the worker thread.
	 */
	public static final String name = "SaveService";

	/**
	 * Action strings compared in onHandleIntent; each one selects exactly one handler below.
	 */
	public static final String ACTION_ADD_SITE = "action_add_site";
	public static final String ACTION_UPDATE_SITE = "action_update_site";
	public static final String ACTION_REMOVE_SITE = "action_remove_site";

	public static final String ACTION_INSERT_POSTS = "action_insert_posts";
	public static final String ACTION_DELETE_POSTS = "action_delete_posts";
	public static final String ACTION_DELETE_ALL_POSTS = "action_delete_all_posts";
	public static final String ACTION_UPDATE_POST = "action_update_post";

	public static final String ACTION_INSERT_TAGS = "action_insert_tags";
	public static final String ACTION_DELETE_TAGS = "action_delete_tags";

	public static final String ACTION_INSERT_ARTISTS = "action_insert_artists";
	public static final String ACTION_DELETE_ARTISTS = "action_delete_artists";

	public static final String ACTION_INSERT_USER = "action_insert_user";
	public static final String ACTION_DELETE_USER = "action_delete_user";

	public static final String ACTION_INSERT_SEARCH = "action_insert_search";
	public static final String ACTION_DELETE_SEARCH = "action_delete_search";

	public static final String ACTION_INSERT_POOLS = "action_insert_pools";
	public static final String ACTION_DELETE_POOLS = "action_delete_pools";

	public static final String ACTION_CLEAR_CACHE = "action_clear_cache";
	public static final String ACTION_CHECK_DATA = "action_check_data";
	public static final String ACTION_CHECK_CACHE = "action_check_cache";

	/**
	 * Extra keys read by the handlers. EXTRA_SITE_BEAN carries the site wherever a site is needed;
	 * during an update it holds the old site and EXTRA_NEW_SITE_BEAN holds the replacement.
	 */
	public static final String EXTRA_SITE_BEAN = "extra_site_bean";
	public static final String EXTRA_NEW_SITE_BEAN = "extra_new_site_bean";

	public static final String EXTRA_POST_LIST_BEAN = "extra_post_list_bean";
	public static final String EXTRA_POST_BEAN = "extra_post_bean";

	public static final String EXTRA_TAG_BEAN = "extra_tag_bean";
	public static final String EXTRA_TAG_LIST_BEAN = "extra_tag_list_bean";

	public static final String EXTRA_USER_BEAN = "extra_user_bean";

	public static final String EXTRA_ARTIST_LIST_BEAN = "extra_artist_list_bean";
	public static final String EXTRA_POOL_LIST_BEAN = "extra_pool_list_bean";

	/**
	 * EXTRA_TAG_SET must hold a HashSet, because the post handlers cast the serializable extra to
	 * that type. EXTRA_DELETE_FLAG reads as false when the sender leaves it out.
	 */
	public static final String EXTRA_TAG_SET = "extra_tag_set";
	public static final String EXTRA_DELETE_FLAG = "extra_delete_flag";
	public static final String EXTRA_QUERY = "extra_query";
	public static final String EXTRA_ARTIST_TAG = "extra_artist_tag";

	public SaveService() {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.i("onHandleIntent");
		final String action = intent.getAction();
		// Each comparison calls equals on the constant, so a null action matches nothing; a null
		// or unknown action falls through every branch and is ignored.
		if (ACTION_ADD_SITE.equals(action)) {
			addSite(intent);
		} else if (ACTION_UPDATE_SITE.equals(action)) {
			updateSite(intent);
		} else if (ACTION_REMOVE_SITE.equals(action)) {
			removeSite(intent);
		} else if (ACTION_INSERT_POSTS.equals(action)) {
			insertPosts(intent);
		} else if (ACTION_DELETE_POSTS.equals(action)) {
			deletePosts(intent);
		} else if (ACTION_DELETE_ALL_POSTS.equals(action)) {
			deleteAllPosts(intent);
		} else if (ACTION_UPDATE_POST.equals(action)) {
			updatePost(intent);
		} else if (ACTION_INSERT_TAGS.equals(action)) {
			insertTags(intent);
		} else if (ACTION_DELETE_TAGS.equals(action)) {
			deleteTags(intent);
		} else if (ACTION_INSERT_ARTISTS.equals(action)) {
			insertArtists(intent);
		} else if (ACTION_DELETE_ARTISTS.equals(action)) {
			deleteArtists(intent);
		} else if (ACTION_INSERT_USER.equals(action)) {
			insertUser(intent);
		} else if (ACTION_DELETE_USER.equals(action)) {
			deleteUser(intent);
		} else if (ACTION_INSERT_SEARCH.equals(action)) {
			insertSearch(intent);
		} else if (ACTION_DELETE_SEARCH.equals(action)) {
			deleteSearch(intent);
		} else if (ACTION_INSERT_POOLS.equals(action)) {
			insertPools(intent);
		} else if (ACTION_DELETE_POOLS.equals(action)) {
			deletePools(intent);
		} else if (ACTION_CLEAR_CACHE.equals(action)) {
			clearCache(intent);
		} else if (ACTION_CHECK_DATA.equals(action)) {
			checkData(intent);
		} else if (ACTION_CHECK_CACHE.equals(action)) {
			checkCache(intent);
		}
	}

	private void addSite(Intent intent) {
		// getParcelableExtra returns null when the extra is absent, so a missing site reaches the
		// processor as null.
		SiteBean site = intent.getParcelableExtra(EXTRA_SITE_BEAN);
		SiteProcessor processor = new SiteProcessor(this);
		processor.insert(site);
	}

	private void updateSite(Intent intent) {
		SiteBean newSite = intent.getParcelableExtra(EXTRA_NEW_SITE_BEAN);
		SiteBean oldSite = intent.getParcelableExtra(EXTRA_SITE_BEAN);
		SiteProcessor processor = new SiteProcessor(this);
		// The processor gets the old site first and the new one second; putting the two beans
		// under swapped keys would reverse the update.
		processor.update(oldSite, newSite);
	}

	private void removeSite(Intent intent) {
		SiteBean site = intent.getParcelableExtra(EXTRA_SITE_BEAN);
		SiteProcessor processor = new SiteProcessor(this);
		processor.delete(site);
	}

	private void updatePost(Intent intent) {
		PostBean post = intent.getParcelableExtra(EXTRA_POST_BEAN);
		SiteBean site = intent.getParcelableExtra(EXTRA_SITE_BEAN);
		PostProcessor processor = new PostProcessor(getApplicationContext());
		processor.update(site, post);
	}

	private void insertPosts(Intent intent) {
		// The post list extra must be present, since getPosts is called on it directly. The tag
		// set and the delete flag go unchanged to bulkInsert.
		PostListBean postList = intent.getParcelableExtra(EXTRA_POST_LIST_BEAN);
		SiteBean site = intent.getParcelableExtra(EXTRA_SITE_BEAN);
		HashSet<String> tagSet = (HashSet<String>) intent
				.getSerializableExtra(EXTRA_TAG_SET);
		boolean deleteFlag = intent.getBooleanExtra(EXTRA_DELETE_FLAG, false);
		PostProcessor processor = new PostProcessor(getApplicationContext());
		processor.bulkInsert(site, tagSet, postList.getPosts(), deleteFlag);
	}

	private void deletePosts(Intent intent) {
		SiteBean site = intent.getParcelableExtra(EXTRA_SITE_BEAN);
		HashSet<String> tagSet = (HashSet<String>) intent
				.getSerializableExtra(EXTRA_TAG_SET);
		PostProcessor processor = new PostProcessor(getApplicationContext());
		// Deletion here is limited by site and tag set, unlike deleteAllPosts below, which passes
		// only the site.
		processor.delete(site, tagSet);
	}

	private void deleteAllPosts(Intent intent) {
		SiteBean site = intent.getParcelableExtra(EXTRA_SITE_BEAN);
		PostProcessor processor = new PostProcessor(getApplicationContext());
		processor.deleteAll(site);
	}

	private void insertTags(Intent intent) {
		TagListBean tagList = intent.getParcelableExtra(EXTRA_TAG_LIST_BEAN);
		SiteBean site = intent.getParcelableExtra(EXTRA_SITE_BEAN);
		// getStringExtra returns null when no query was sent, and that null is passed on to
		// bulkInsert.
		String query = intent.getStringExtra(EXTRA_QUERY);
		boolean deleteFlag = intent.getBooleanExtra(EXTRA_DELETE_FLAG, false);
		TagProcessor processor = new TagProcessor(getApplicationContext());
		processor.bulkInsert(site, query, tagList.getTags(), deleteFlag);
	}

	private void deleteTags(Intent intent) {
		SiteBean site = intent.getParcelableExtra(EXTRA_SITE_BEAN);
		TagProcessor processor = new TagProcessor(getApplicationContext());
		// Tags, artists and users are deleted by site alone, while pools are deleted by site and
		// query.
		processor.delete(site);
	}

	private void insertSearch(Intent intent) {
		SiteBean site = intent.getParcelableExtra(EXTRA_SITE_BEAN);
		TagBean tag = intent.getParcelableExtra(EXTRA_TAG_BEAN);
		SearchProcessor processor = new SearchProcessor(getApplicationContext());
		// Insert and delete of a search both take the site plus a single TagBean rather than a
		// list.
		processor.insert(site, tag);
	}

	private void deleteSearch(Intent intent) {
		SiteBean site = intent.getParcelableExtra(EXTRA_SITE_BEAN);
		TagBean tag = intent.getParcelableExtra(EXTRA_TAG_BEAN);
		SearchProcessor processor = new SearchProcessor(getApplicationContext());
		processor.delete(site, tag);
	}

	private void insertArtists(Intent intent) {
		ArtistListBean artistList = intent
				.getParcelableExtra(EXTRA_ARTIST_LIST_BEAN);
		SiteBean site = intent.getParcelableExtra(EXTRA_SITE_BEAN);
		// The artist tag is read from EXTRA_ARTIST_TAG, not EXTRA_QUERY, unlike the tag and pool
		// handlers.
		String tagString = intent.getStringExtra(EXTRA_ARTIST_TAG);
		boolean deleteFlag = intent.getBooleanExtra(EXTRA_DELETE_FLAG, false);
		ArtistProcessor processor = new ArtistProcessor(getApplicationContext());
		// The artist list extra must be present, since getArtists is called on it directly.
		processor.bulkInsert(site, tagString, artistList.getArtists(),
				deleteFlag);
	}

	private void deleteArtists(Intent intent) {
		SiteBean site = intent.getParcelableExtra(EXTRA_SITE_BEAN);
		ArtistProcessor processor = new ArtistProcessor(getApplicationContext());
		processor.delete(site);
	}

	private void insertUser(Intent intent) {
		SiteBean site = intent.getParcelableExtra(EXTRA_SITE_BEAN);
		UserBean user = intent.getParcelableExtra(EXTRA_USER_BEAN);
		UserProcessor processor = new UserProcessor(getApplicationContext());
		processor.insert(site, user);
	}

	private void deleteUser(Intent intent) {
		SiteBean site = intent.getParcelableExtra(EXTRA_SITE_BEAN);
		UserProcessor processor = new UserProcessor(getApplicationContext());
		processor.delete(site);
	}

	private void insertPools(Intent intent) {
		PoolListBean poolList = intent.getParcelableExtra(EXTRA_POOL_LIST_BEAN);
		SiteBean site = intent.getParcelableExtra(EXTRA_SITE_BEAN);
		String query = intent.getStringExtra(EXTRA_QUERY);
		boolean deleteFlag = intent.getBooleanExtra(EXTRA_DELETE_FLAG, false);
		PoolProcessor processor = new PoolProcessor(getApplicationContext());
		// The pool list extra must be present, since getPools is called on it directly.
		processor.bulkInsert(site, query, poolList.getPools(), deleteFlag);
	}

	private void deletePools(Intent intent) {
		SiteBean site = intent.getParcelableExtra(EXTRA_SITE_BEAN);
		String query = intent.getStringExtra(EXTRA_QUERY);
		PoolProcessor processor = new PoolProcessor(getApplicationContext());
		// The same EXTRA_QUERY key is used here as when inserting pools.
		processor.delete(site, query);
	}

	private void clearCache(Intent intent) {
		// This action reads no extras; only the application context is used.
		Utils.clearCache(getApplicationContext());
	}

	// Drops cached artists, posts, pools and tags once the last sync is older than three days
	private void checkData(Intent intent) {
		long oldTime = PrefUtils.getSyncTime(SaveService.this);
		// Example: a last sync two days ago gives 172800000 ms, under the 259200000 limit, so
		// nothing happens and the stored time stays put. At four days, 345600000 ms exceeds the
		// limit and all four tables are cleared.
		if (System.currentTimeMillis() - oldTime > 259200000L) {
			// Each delete passes no selection and no arguments, so the provider receives no row
			// filter.
			getContentResolver().delete(Contract.Artist.CONTENT_URI, null, null);
			getContentResolver().delete(Contract.Post.CONTENT_URI, null, null);
			getContentResolver().delete(Contract.Pool.CONTENT_URI, null, null);
			getContentResolver().delete(Contract.Tag.CONTENT_URI, null, null);
			// The sync time is reset only after a purge. The next purge therefore comes three days
			// after this one, not three days after the last check.
			PrefUtils.setSyncTime(SaveService.this, System.currentTimeMillis());
		}
	}

	private void checkCache(Intent intent) {
		// Passes the service itself, not the application context as most handlers do.
		Utils.checkCache(this);
	}
}
