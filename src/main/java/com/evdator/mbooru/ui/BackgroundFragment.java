/*
 * Shows a full-screen background image whose source depends on a stored background mode and on the
 * current site and user. When the mode is 1 and a user is signed in, a cursor loader fetches one
 * stored post for the site whose query equals the user's sorted favourite tags. That post's sample
 * URL is then requested through the shared image loader. In every other case, or when no such post
 * exists, applyBackground runs with a null bitmap and URL. applyBackground hands the work to one
 * background thread, interrupting any earlier one, and results reach the view through
 * postBackground on a main-thread handler; static accessors let the separate listener and runnable
 * classes reach private state.
 */
package com.evdator.mbooru.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.evdator.mbooru.MyApplication;
import com.evdator.mbooru.R;
import com.evdator.mbooru.api.APIHelper;
import com.evdator.mbooru.bean.PostBean;
import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.bean.UserBean;
import com.evdator.mbooru.processor.PostProcessor;
import com.evdator.mbooru.provider.Contract;
import com.evdator.mbooru.toolbox.debug.Log;
import com.evdator.mbooru.toolbox.utils.PrefUtils;
import com.evdator.mbooru.toolbox.utils.UiUtils;
import com.evdator.mbooru.toolbox.volley.RequestManager;

import java.io.InputStream;
import java.util.TreeSet;

public class BackgroundFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
	private Context context;
	private Handler handler;
	private Thread loadThread;
	private View view;
	private ImageView imageView;

	/**
	 * Background mode, read from preferences in onCreate and replaceable through setBackground;
	 * only the value 1 selects the post-backed image, and any other value falls to the default
	 * branch of reloadBackground.
	 */
	private int background;
	/**
	 * Post whose sample image is shown or being requested; onLoadFinished compares new rows
	 * against it so the same URL is not requested twice.
	 */
	private PostBean post;
	private SiteBean site;
	private UserBean user;

	/**
	 * Handle to the pending image request, kept so that a newer request or onDestroy can cancel
	 * it.
	 */
	private ImageLoader.ImageContainer imageContainer;
	private ImageLoader.ImageCache imageCache;

	/**
	 * These listeners are registered in onAttach and unregistered in onDetach, so they only fire
	 * while the fragment is attached.
	 */
	private SharedPreferences.OnSharedPreferenceChangeListener prefListener = new PreferenceChangeListener(this);
	private MyApplication.OnUserChangeListener userListener = new BackgroundUserChangeListener(this);
	private ImageLoader.ImageListener imageListener = new BackgroundImageLoadListener(this);

	public static BackgroundFragment newInstance() {
		Bundle args = new Bundle();

		BackgroundFragment fragment = new BackgroundFragment();
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
		PreferenceManager.getDefaultSharedPreferences(activity).registerOnSharedPreferenceChangeListener(prefListener);
        MyApplication.getInstance().registerOnUserChangeListener(userListener);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		this.context = null;
		PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(prefListener);
		MyApplication.getInstance().unregisterOnUserChangeListener(userListener);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRetainInstance(false);
		// context is assigned in onAttach, which runs before onCreate, so it is already set here.
		background = PrefUtils.getBackground(context);
		handler = new Handler();
		imageCache = RequestManager.getCache();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frag_background, container, false);
		imageView = (ImageView) view.findViewById(R.id.img_bg);

		return view;
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		site = MyApplication.getInstance().getSite();
		user = MyApplication.getInstance().getCurrentUser();

		reloadBackground();
	}

	/**
	 * Mode 1 with a user restarts loader 0 so that a changed site or user rebuilds the query.
	 * Otherwise the loader is destroyed and post cleared, so a later load starts fresh, and
	 * applyBackground(null, null) shows the fallback.
	 */
	private void reloadBackground() {
		switch (background) {
			case 1:
				if (user != null) {
					getLoaderManager().restartLoader(0, null, this);
				} else {
					getLoaderManager().destroyLoader(0);
					post = null;
					applyBackground(null, null);
				}
				break;
			default:
				getLoaderManager().destroyLoader(0);
				post = null;
				applyBackground(null, null);
				break;
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// The favourite tags go through a TreeSet, which sorts them and drops duplicates, before
		// JSON serialisation, so tag order does not change the key; for example tags b, a, b
		// become ["a","b"].
		String siteId = String.valueOf(site.getSite_id());
		String query = new Gson().toJson(new TreeSet<String>(APIHelper.getFavTags(site, user)));
		Log.e(query);

		String selection = "site = ? AND query = ?";
		String[] selectionArgs = {siteId, query};
		// The sort-order argument also carries LIMIT 1, so the provider returns only the row with
		// the lowest _id.
		String orderOrLimit = "_id ASC LIMIT 1 ";
		return new CursorLoader(context, Contract.Post.CONTENT_URI, null, selection, selectionArgs, orderOrLimit);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		if (data != null && data.getCount() > 0) {
			data.moveToFirst();
			PostBean p = new PostProcessor(context).fromCursor(data);
			// A new image is requested only when no post is held, the sample URL changed, or the
			// view has no drawable yet, as after its view was re-created.
			if (post == null || !p.getSample_url().equals(post.getSample_url()) || imageView.getDrawable() == null) {
				post = p;
				if (imageContainer != null) {
					imageContainer.cancelRequest();
				}
				// The screen size is passed so the image loader can scale the sample to the
				// display dimensions.
				int width = getResources().getDisplayMetrics().widthPixels;
				int height = getResources().getDisplayMetrics().heightPixels;
				imageContainer = RequestManager.getImageLoader().get(post.getSample_url(), imageListener, width, height);
			}
		} else {
			post = null;
			applyBackground(null, null);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Nothing
	}

	/**
	 * The check reads the calling thread's interrupt flag, so a load thread interrupted by a newer
	 * applyBackground call drops its result instead of posting over the newer one.
	 */
	private void postBackground(Bitmap bitmap, boolean animate) {
		if (!Thread.currentThread().isInterrupted())
			handler.post(new BackgroundPostRunnable(this, animate, bitmap));
	}

	/**
	 * The key joins width, height, a BLUR marker and the URL; for example url "u" at 1080x1920
	 * gives "#W1080#H1920#BLURu". The capacity is only an initial size hint.
	 */
	private String buildCacheKey(String url, int width, int height) {
		StringBuilder builder = new StringBuilder(url.length() + 12);
		builder.append("#W").append(width).append("#H").append(height).append("#BLUR").append(url);
		return builder.toString();
	}

	private boolean hasCachedBitmap(String cacheKey) {
		return imageCache.getBitmap(cacheKey) != null;
	}

	/**
	 * Each call interrupts the previous load thread before starting a new one, so only the newest
	 * request should post a result; the screen size is read here on the calling thread and passed
	 * in.
	 */
	private void applyBackground(final Bitmap bitmap, final String url) {
		Log.e("setBackground " + url);
		final int width = getResources().getDisplayMetrics().widthPixels;
		final int height = getResources().getDisplayMetrics().heightPixels;
		if (loadThread != null) {
			loadThread.interrupt();
		}

		loadThread = new Thread(new BackgroundLoadRunnable(this, url, width, height, bitmap));
		loadThread.start();
	}

	/**
	 * Decodes the bundled asset at reduced size. A bounds-only pass reads the dimensions, then
	 * inSampleSize is the helper's value times four; for example 2 becomes 8, decoding at one
	 * eighth per side. Any exception yields null.
	 */
	private Bitmap decodeBackground(int width, int height) {
		Bitmap bitmap = null;
		try {
			// Decode dimensions first
			BitmapFactory.Options ops = new BitmapFactory.Options();
			ops.inJustDecodeBounds = true;

			InputStream is = getResources().getAssets().open("bg_summer_rain.jpg");
			BitmapFactory.decodeStream(is, null, ops);

			ops.inSampleSize = UiUtils.calculateInSampleSize(ops, width, height) * 4;
			ops.inJustDecodeBounds = false;

			Log.d("width: " + width + " height: " + height + " inSampleSize: " + ops.inSampleSize);
			// The bounds pass has read the stream; the decode reads it again from the start.
			is.reset();
			bitmap = BitmapFactory.decodeStream(is, null, ops);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Cancelling the image request and interrupting the thread keep late results from reaching
		// a destroyed fragment.
		if (imageContainer != null) {
			imageContainer.cancelRequest();
		}

		if (loadThread != null) {
			loadThread.interrupt();
		}
	}

	/**
	 * Static accessors expose private state to the helper classes that hold a fragment reference.
	 */
	public static Context getContext(BackgroundFragment fragment) {
		return fragment.context;
	}

	public static ImageView getImageView(BackgroundFragment fragment) {
		return fragment.imageView;
	}

	public static ImageLoader.ImageCache getImageCache(BackgroundFragment fragment) {
		return fragment.imageCache;
	}

	public static void setBackground(BackgroundFragment fragment, int background) {
		fragment.background = background;
	}

	public static void setSite(BackgroundFragment fragment, SiteBean site) {
		fragment.site = site;
	}

	public static void setUser(BackgroundFragment fragment, UserBean user) {
		fragment.user = user;
	}

	public static void reloadBackground(BackgroundFragment fragment) {
		fragment.reloadBackground();
	}

	public static void applyBackground(BackgroundFragment fragment, Bitmap bitmap, String url) {
		fragment.applyBackground(bitmap, url);
	}

	public static void postBackground(BackgroundFragment fragment, Bitmap bitmap, boolean animate) {
		fragment.postBackground(bitmap, animate);
	}

	public static String buildCacheKey(BackgroundFragment fragment, String url, int width, int height) {
		return fragment.buildCacheKey(url, width, height);
	}

	public static boolean hasCachedBitmap(BackgroundFragment fragment, String cacheKey) {
		return fragment.hasCachedBitmap(cacheKey);
	}

	public static Bitmap decodeBackground(BackgroundFragment fragment, int width, int height) {
		return fragment.decodeBackground(width, height);
	}
}
