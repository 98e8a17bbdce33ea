/*
 * Displays the current post's sample image in a pager page, with pinch zoom. On each refresh it
 * reads the post from the host PostViewActivity and asks Volley's ImageLoader for the sample URL,
 * showing the host's progress bar; without a sample URL the bar is hidden at once. The fragment is
 * retained, so its fields survive recreation while the view and attacher are rebuilt in each
 * onCreateView. onDestroy cancels a pending image request.
 */
package com.evdator.mbooru.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.evdator.mbooru.R;
import com.evdator.mbooru.bean.PostBean;
import com.evdator.mbooru.toolbox.volley.RequestManager;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Shows the post's sample image, made zoomable by a PhotoViewAttacher.
 */
public class PostViewFragment extends Fragment {

	private Context context;
	private ImageView imageView;
	private PhotoViewAttacher photoAttacher;

	/**
	 * This class only sets it to null at creation; other classes read it through
	 * getLoadedDrawable.
	 */
	private Drawable loadedDrawable = null;
	/**
	 * Handle of the latest image request, kept so onDestroy can cancel it; each loadPost replaces
	 * it.
	 */
	private ImageLoader.ImageContainer imageContainer;
	private PostBean post;

	public static Context getHostContext(PostViewFragment fragment) {
		return fragment.context;
	}

	public static Drawable getLoadedDrawable(PostViewFragment fragment) {
		return fragment.loadedDrawable;
	}

	public static ImageView getImageView(PostViewFragment fragment) {
		return fragment.imageView;
	}

	public static PhotoViewAttacher getPhotoAttacher(PostViewFragment fragment) {
		return fragment.photoAttacher;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// refresh and loadPost cast this context to PostViewActivity, so they must run while the
		// fragment is attached.
		this.context = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retained across recreation, so onDestroy runs only when the fragment is removed for
		// good.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_post_view,
				container, false);
		imageView = (ImageView) rootView.findViewById(R.id.post_view_image);

		// Each inflated view gets its own attacher; onDestroy cleans up only the latest one.
		photoAttacher = new PhotoViewAttacher(imageView);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		photoAttacher.setOnPhotoTapListener(new PhotoTapListener(this));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		refresh();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels a pending image request so its listener does not fire for a destroyed fragment.
		if (imageContainer != null) {
			imageContainer.cancelRequest();
		}
		photoAttacher.cleanup();
	}

	public void refresh() {
		post = ((PostViewActivity) context).getPost();
		// With no post yet, the view is left as it is until a later refresh.
		if (post != null) {
			loadPost();
		}
	}

	/**
	 * Success means the image view currently holds a drawable.
	 */
	public boolean isLoadSuccess() {
		return imageView != null && imageView.getDrawable() != null;
	}

	public void loadPost() {
		((PostViewActivity) context).setRefresh(true);
		ImageLoader imageLoader = RequestManager.getImageLoader();
		// Only the sample URL is loaded. File and JPEG URLs are never used here.
		if (!TextUtils.isEmpty(post.getSample_url())) {
			String url = post.getSample_url();
			imageContainer = imageLoader.get(url, new ImageLoadListener(this));

		} else {
			((PostViewActivity) context).setRefresh(false);
		}
	}
}
