/*
 * Collects a user name and a password or key for the current site, then starts a login request.
 * attemptLogin checks both fields, showing an error and restoring the controls when one is empty.
 * Otherwise it queues a user-list request tagged with this fragment, whose success and error
 * listeners are separate classes that reach the fields and controls through the static accessors.
 * onDestroy cancels pending requests by the same tag.
 */
package com.evdator.mbooru.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.evdator.mbooru.MyApplication;
import com.evdator.mbooru.R;
import com.evdator.mbooru.api.APIHelper;
import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.toolbox.volley.RequestManager;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

public class LoginFragment extends Fragment implements View.OnClickListener {
	private Context context;
	private View view;

	private EditText userField;
	private EditText passwordField;
	private SmoothProgressBar progressBar;

	private Button cancelButton;
	private Button loginButton;

	/**
	 * Format with one placeholder, filled with a field's hint to build its required-field error
	 * message.
	 */
	private String fieldErrorFormat;

	private SiteBean site;

	public static LoginFragment newInstance(Bundle args) {
		LoginFragment fragment = new LoginFragment();
		if (args != null)
			fragment.setArguments(args);
		return fragment;
	}

	// - Lifecycle - /////////////////////////////////////////////////////////////////

	@Override
	public void onDetach() {
		super.onDetach();
		this.context = null;
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retained across configuration changes, so site and fieldErrorFormat survive while the
		// views are rebuilt in onCreateView.
		setRetainInstance(true);
		fieldErrorFormat = getResources().getString(R.string.error_field_required_format);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frag_login, null, false);
		userField = (EditText) view.findViewById(R.id.username);
		passwordField = (EditText) view.findViewById(R.id.password);
		progressBar = (SmoothProgressBar) view.findViewById(R.id.login_progress);
		progressBar.setVisibility(View.INVISIBLE);

		cancelButton = (Button) view.findViewById(R.id.cancel_button);
		loginButton = (Button) view.findViewById(R.id.login_button);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		cancelButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		passwordField.setNextFocusDownId(0);
	}

	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);

		// The site is read once the activity exists, because applySiteHints needs both the site
		// and the activity to set the title.
		site = MyApplication.getInstance().getSite();
		applySiteHints();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.cancel_button:
				getActivity().finish();
				break;
			case R.id.login_button:
				attemptLogin();
				break;
		}
	}

	/**
	 * The progress bar is shown and the button disabled before the checks, so repeated taps cannot
	 * queue duplicate requests. Each failed check restores both; when a request is queued they are
	 * left in the busy state here.
	 */
	private void attemptLogin() {
		progressBar.setVisibility(View.VISIBLE);
		loginButton.setEnabled(false);

		String username = userField.getText().toString();
		String password = passwordField.getText().toString();

		if (TextUtils.isEmpty(username)) {
			userField.setError(String.format(fieldErrorFormat, userField.getHint()));
			progressBar.setVisibility(View.INVISIBLE);
			loginButton.setEnabled(true);
		} else if (TextUtils.isEmpty(password)) {
			passwordField.setError(String.format(fieldErrorFormat, passwordField.getHint()));
			progressBar.setVisibility(View.INVISIBLE);
			loginButton.setEnabled(true);
		} else {
			// Tagging the request with this fragment lets onDestroy's cancelAll(this) drop it; the
			// success listener receives the entered user name and password.
			RequestManager.addRequest(
					APIHelper.getUserAPI(site).list(username, new LoginSuccessListener(this, username, password),
							new LoginErrorListener(this)), this);
		}
	}

	private void applySiteHints() {
		// Danbooru 2 sites take an API key in the password field, Moebooru and Danbooru 1 a
		// password, and other types keep the layout's hint. The title is set for every type.
		switch (site.getSite_type()) {
			case SiteBean.SITE_TYPE_MOEBOORU:
				passwordField.setHint("Password");
				break;
			case SiteBean.SITE_TYPE_DANBOORU1:
				passwordField.setHint("Password");
				break;
			case SiteBean.SITE_TYPE_DANBOORU2:
				passwordField.setHint("API Key");
				break;
		}
		getActivity().setTitle("Login " + site.getSite_name());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		RequestManager.cancelAll(this);
	}

	/**
	 * Static accessors let the login listener classes reach this fragment's context, controls and
	 * site.
	 */
	public static Context getHostContext(LoginFragment fragment) {
		return fragment.context;
	}

	public static Button getLoginButton(LoginFragment fragment) {
		return fragment.loginButton;
	}

	public static SmoothProgressBar getProgressBar(LoginFragment fragment) {
		return fragment.progressBar;
	}

	public static SiteBean getSite(LoginFragment fragment) {
		return fragment.site;
	}

	public static EditText getUserField(LoginFragment fragment) {
		return fragment.userField;
	}
}
