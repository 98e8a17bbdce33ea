/*
 * Renders account state for the current site and starts logout work in the background.
 * onActivityCreated reads site and user from MyApplication and calls updateViews. Later changes
 * come through the static setters, and refreshViews re-renders; the button listeners and
 * userChangeListener receive this fragment. logout sends two SaveService intents for the current
 * site, one that deletes the stored posts and one that deletes the stored user.
 */
package com.evdator.mbooru.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evdator.mbooru.MyApplication;
import com.evdator.mbooru.R;
import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.bean.UserBean;
import com.evdator.mbooru.service.SaveService;
import com.evdator.mbooru.toolbox.utils.UiUtils;

/**
 * Shows the logged-in user of the current site, with login, logout and favorites buttons.
 */
public class UserFragment extends Fragment {
	private Context context;
	private View rootView;
	/**
	 * Container for the login name, id and blacklist; it is visible only when user is not null.
	 */
	private View loggedInView;
	private TextView userIdText;
	private TextView loginNameText;
	private Button loginButton;
	private Button logoutButton;
	private Button favoritesButton;
	/**
	 * Rebuilt on each attach; updateViews replaces its tag list with the user's blacklisted tags.
	 */
	private UserTagsAdapter blacklistAdapter;
	private SiteBean site = null;
	private UserBean user = null;

	public static UserFragment newInstance() {
		Bundle args = new Bundle();
		UserFragment fragment = new UserFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
		blacklistAdapter = new UserTagsAdapter(context, null);
		// The listener field is set when the fragment is constructed, so the same instance is
		// registered here and unregistered in onDetach.
		MyApplication.getInstance().registerOnUserChangeListener(userChangeListener);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		context = null;
		MyApplication.getInstance().unregisterOnUserChangeListener(userChangeListener);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps site and user across configuration changes.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_user, container,
				false);
		loggedInView = rootView.findViewById(R.id.linearlayout);
		userIdText = (TextView) rootView.findViewById(R.id.user_id);
		loginNameText = (TextView) rootView.findViewById(R.id.login_name);
		loginButton = (Button) rootView.findViewById(R.id.login_button);
		logoutButton = (Button) rootView.findViewById(R.id.logout_button);
		favoritesButton = (Button) rootView.findViewById(R.id.delete_button);
		((ListView) rootView.findViewById(R.id.list_blacklist)).setAdapter(blacklistAdapter);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The cast holds because onAttach stores the activity as the context.
		UiUtils.setInsets((Activity) context, view);
		loginButton.setOnClickListener(new LoginClickListener(this));
		logoutButton.setOnClickListener(new LogoutClickListener(this));
		favoritesButton.setOnClickListener(new FavoritesClickListener(this));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		site = MyApplication.getInstance().getSite();
		user = MyApplication.getInstance().getCurrentUser();
		// Runs after onCreateView, so the views that updateViews fills already exist.
		updateViews();
	}

	/**
	 * Only starts the two service actions for the stored site; it changes neither the user field
	 * nor the views itself.
	 */
	public void logout() {
		Intent deletePosts = new Intent(context, SaveService.class);
		deletePosts.setAction(SaveService.ACTION_DELETE_ALL_POSTS);
		deletePosts.putExtra(SaveService.EXTRA_SITE_BEAN, site);
		context.startService(deletePosts);
		Intent deleteUser = new Intent(context, SaveService.class);
		deleteUser.setAction(SaveService.ACTION_DELETE_USER);
		deleteUser.putExtra(SaveService.EXTRA_SITE_BEAN, site);
		context.startService(deleteUser);
	}

	private void updateViews() {
		if (user != null) {
			// Clearing first keeps repeated calls from duplicating tags; a null blacklist leaves
			// the list empty.
			blacklistAdapter.getTags().clear();
			if (user.getBlacklisted_tags() != null) {
				blacklistAdapter.getTags().addAll(user.getBlacklisted_tags());
			}
			blacklistAdapter.notifyDataSetChanged();
			loginNameText.setText(user.getLogin_name());
			userIdText.setText(String.valueOf(user.getId()));
			loggedInView.setVisibility(View.VISIBLE);
			// INVISIBLE keeps the space each view takes up in the layout, unlike GONE.
			loginButton.setVisibility(View.INVISIBLE);
		} else {
			loggedInView.setVisibility(View.INVISIBLE);
			loginButton.setVisibility(View.VISIBLE);
		}
	}

	public static Context getContext(UserFragment fragment) {
		return fragment.context;
	}

	/**
	 * Setters change no views; call refreshViews afterwards to show the new values.
	 */
	public static void setSite(UserFragment fragment, SiteBean site) {
		fragment.site = site;
	}

	public static void setUser(UserFragment fragment, UserBean user) {
		fragment.user = user;
	}

	public static SiteBean getSite(UserFragment fragment) {
		return fragment.site;
	}

	public static UserBean getUser(UserFragment fragment) {
		return fragment.user;
	}

	public static void refreshViews(UserFragment fragment) {
		fragment.updateViews();
	}

	/**
	 * Created when the fragment is constructed, before onAttach uses it.
	 */
	MyApplication.OnUserChangeListener userChangeListener = new UserUserChangeListener(this);

}
