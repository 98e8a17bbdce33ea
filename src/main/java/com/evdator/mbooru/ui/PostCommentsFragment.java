/*
 * Fetches and shows the comments of the host PostViewActivity's post, switching among four
 * mutually exclusive views: loading, list, retry and empty. refresh shows the loading view and
 * then calls fetchComments, which picks a comments API by site type and queues the request with
 * this fragment as its tag. CommentsResponseListener and CommentsErrorListener get the fragment
 * and, through the static accessors, its comment list and adapter, so they fill the data and
 * choose the view to show. The retry view calls back into the same refresh path.
 */
package com.evdator.mbooru.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.Request;
import com.evdator.mbooru.MyApplication;
import com.evdator.mbooru.R;
import com.evdator.mbooru.bean.CommentListBean;
import com.evdator.mbooru.bean.PostBean;
import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.toolbox.utils.UiUtils;
import com.evdator.mbooru.toolbox.volley.RequestManager;

/**
 * Lists the post's comments, fetched from the site each time the page is refreshed. Only moebooru
 * and danbooru 1 have a comments API; other sites show the empty view.
 */
public class PostCommentsFragment extends Fragment {

	private Context context;

	private ListView listView;
	private View loadingView;
	private View retryView;
	private View emptyView;

	/**
	 * Created once per instance and kept across recreation; the response listener reaches it
	 * through getCommentList.
	 */
	private CommentListBean commentList = new CommentListBean();
	private CommentsAdapter adapter;

	public static CommentListBean getCommentList(PostCommentsFragment fragment) {
		return fragment.commentList;
	}

	public static CommentsAdapter getAdapter(PostCommentsFragment fragment) {
		return fragment.adapter;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
		// A new adapter on every attach, bound to the new activity's context while the comment
		// data stays the same.
		adapter = new CommentsAdapter(this, context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retained, so the comment list survives recreation; onActivityCreated still fetches
		// again.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_post_comments, container,
				false);

		listView = (ListView) rootView.findViewById(R.id.list);
		loadingView = rootView.findViewById(R.id.loadingView);
		retryView = rootView.findViewById(R.id.retryView);
		emptyView = rootView.findViewById(R.id.emptyView);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		UiUtils.setInsets(getActivity(), view);

		listView.setAdapter(adapter);
		// Tapping the retry view hands control to CommentsRetryClickListener with this fragment.
		retryView.setOnClickListener(new CommentsRetryClickListener(this));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so the views that showLoadingView changes already exist.
		refresh();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the comment requests tagged with this fragment.
		RequestManager.cancelAll(this);
	}

	public void refresh() {
		showLoadingView();
		fetchComments();
	}

	public void fetchComments() {
		// The host must be a PostViewActivity, or this cast throws; the context is set only after
		// onAttach.
		PostBean post = ((PostViewActivity) context).getPost();
		SiteBean site = MyApplication.getInstance().getSite();
		Request<CommentListBean> request;
		// No post means nothing to fetch, so the empty view is shown and no request is made.
		if (post == null) {
			showEmptyView();
			return;
		}
		// Both branches build the same kind of request from different packages' CommentsAPI, using
		// the current user and the post id.
		switch (site.getSite_type()) {
		case SiteBean.SITE_TYPE_MOEBOORU:
			request = new com.evdator.mbooru.api.moebooru.api.CommentsAPI(site,
					MyApplication.getInstance().getCurrentUser()).list(post.getId(),
					new CommentsResponseListener(this), new CommentsErrorListener(this));
			break;
		case SiteBean.SITE_TYPE_DANBOORU1:
			request = new com.evdator.mbooru.api.danbooru1.api.CommentsAPI(site,
					MyApplication.getInstance().getCurrentUser()).list(post.getId(),
					new CommentsResponseListener(this), new CommentsErrorListener(this));
			break;
		default:
			showEmptyView();
			return;
		}
		// Tagging with this fragment lets onDestroy cancel the request.
		RequestManager.addRequest(request, this);
	}

	/**
	 * Each show method sets all four views, so exactly one of them is visible after any call.
	 */
	public void showListView() {
		listView.setVisibility(View.VISIBLE);
		retryView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
	}

	public void showLoadingView() {
		listView.setVisibility(View.GONE);
		retryView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
	}

	public void showRetryView() {
		listView.setVisibility(View.GONE);
		retryView.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
	}

	public void showEmptyView() {
		listView.setVisibility(View.GONE);
		retryView.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
	}
}
