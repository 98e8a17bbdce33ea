/*
 * Shows the current post's tags in a grid inside the post pager, and opens a posts screen for a
 * tapped tag. The fragment is retained, so onCreate runs once and builds the colour table and the
 * tag list. Each attach builds a fresh adapter, and each view creation finds the views again and
 * hooks the adapter to the grid. refresh runs from onActivityCreated and from
 * PostViewActivity.refreshViews: it reads the post from the host activity and chooses between the
 * grid and the empty view.
 */
package com.evdator.mbooru.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.evdator.mbooru.MyApplication;
import com.evdator.mbooru.R;
import com.evdator.mbooru.bean.PostBean;
import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.bean.TagBean;
import com.evdator.mbooru.toolbox.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Lists the post's tags in a grid. Tapping a tag opens PostsActivity filtered by that tag. The
 * instance and its tag list are retained across recreation.
 */
public class PostTagsFragment extends Fragment implements
		AdapterView.OnItemClickListener {

	/**
	 * Read from R.array.tag_colors in onCreate, so it stays null until then; other classes read it
	 * through getTagColors.
	 */
	private int[] tagColors;

	private PostBean post;
	private SiteBean site;
	private Context context;

	private View rootView;

	private GridView tagGrid;

	private View loadingView;
	private View retryView;
	private View emptyView;
	private TextView emptyText;

	private List<TagBean> tags;
	private TagsAdapter tagAdapter;

	/**
	 * These static accessors let helper classes in this package read private state. tags and
	 * tagColors are null before onCreate, and site is null before the first refresh.
	 */
	public static int[] getTagColors(PostTagsFragment fragment) {
		return fragment.tagColors;
	}

	public static List<TagBean> getTags(PostTagsFragment fragment) {
		return fragment.tags;
	}

	public static SiteBean getSite(PostTagsFragment fragment) {
		return fragment.site;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
		// A new adapter is built on every attach, including after recreation, while the tags list
		// is kept.
		tagAdapter = new TagsAdapter(this, context);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
		Resources res = getResources();
		tagColors = res.getIntArray(R.array.tag_colors);
		// Created once because onCreate is skipped for a retained instance, so the list outlives
		// each activity.
		tags = new ArrayList<TagBean>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_post_tags, container,
				false);

		tagGrid = (GridView) rootView.findViewById(R.id.post_tags_grid);

		loadingView = rootView.findViewById(R.id.loadingView);
		retryView = rootView.findViewById(R.id.retryView);
		emptyView = rootView.findViewById(R.id.emptyView);
		emptyText = (TextView) emptyView.findViewById(R.id.empty_text);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		UiUtils.setInsets(getActivity(), view);

		emptyText.setText(getString(R.string.post_tags_empty_text));
		tagGrid.setAdapter(tagAdapter);
		tagGrid.setOnItemClickListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		refresh();
	}

	/**
	 * onCreateView must have run first, because the show methods use its views; refreshViews only
	 * calls this for fragments that have a view.
	 */
	public void refresh() {
		// The host must be a PostViewActivity, or this cast throws.
		post = ((PostViewActivity) context).getPost();
		// The site is read again on every refresh and is exposed through getSite.
		site = MyApplication.getInstance().getSite();
		if (post == null) {
			showEmptyView();
		} else {
			showListView();

			// Filled only while empty, so repeated refreshes do not add duplicates. Once filled,
			// later refreshes keep the first post's tags.
			if (tags.size() == 0) {
				tags.addAll(post.getTags());
				tagAdapter.notifyDataSetChanged();
			}

			// A post with no tags falls back to the empty view.
			if (tags.size() == 0) {
				showEmptyView();
			}
		}
	}

	/**
	 * Each show method sets all four views, so after any call exactly one of grid, retry, empty
	 * and loading is visible, whatever the previous state was.
	 */
	public void showListView() {
		tagGrid.setVisibility(View.VISIBLE);
		retryView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
	}

	public void showLoadingView() {
		tagGrid.setVisibility(View.GONE);
		retryView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
	}

	public void showRetryView() {
		tagGrid.setVisibility(View.GONE);
		retryView.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
	}

	public void showEmptyView() {
		tagGrid.setVisibility(View.GONE);
		retryView.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(context, PostsActivity.class);
		// A set with one tag name, passed under "extra_tag_set".
		HashSet<String> tagSet = new HashSet<String>();
		// The tag comes from the adapter at the tapped grid position, and only its name is sent.
		tagSet.add(tagAdapter.getTagAt(position).getName());
		intent.putExtra(PostsFragment.EXTRA_TAG_SET, tagSet);
		startActivity(intent);
	}

}
