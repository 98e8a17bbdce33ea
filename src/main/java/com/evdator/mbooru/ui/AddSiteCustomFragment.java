/*
 * Form for adding a site, or for editing one passed in through the arguments bundle. Submitting
 * hands the result to SaveService and closes the host activity. populateFields runs in
 * onActivityCreated, after onCreateView has bound the views, and it sets editedSite. In submit,
 * editedSite then decides whether an add or an update is sent. The fragment is retained across
 * recreation, while its view fields are rebound each time the view is rebuilt.
 */
package com.evdator.mbooru.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.evdator.mbooru.R;
import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.service.SaveService;
import com.evdator.mbooru.toolbox.debug.Log;
import com.evdator.mbooru.toolbox.volley.RequestManager;

public class AddSiteCustomFragment extends Fragment implements View.OnClickListener {
    public static final String EXTRA_SITE_BEAN = "extra_site_bean";

    /**
     * Set in onAttach and cleared in onDetach, so the analytics call in submit has a context only
     * while the fragment is attached.
     */
    private Context hostContext;
    private SiteBean editedSite;
    private EditText nameField, urlField, hashKeyField;
    private Spinner siteTypeSpinner, schemeSpinner;
    private Button cancelButton, submitButton;
    /**
     * Required-field message with a placeholder, filled with the hint of the field that failed.
     */
    private String errorFormat;
    private View rootView;

    // Accessor used by the site type listener
    public static EditText getHashKeyField(AddSiteCustomFragment fragment) {
        return fragment.hashKeyField;
    }

    public static AddSiteCustomFragment newInstance(Bundle bundle) {
        AddSiteCustomFragment fragment = new AddSiteCustomFragment();

        // With no bundle no arguments are set, and populateFields then leaves the form empty under
        // the add title.
        if (bundle != null) {
            fragment.setArguments(bundle);
        }

        return fragment;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        hostContext = null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostContext = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate is not repeated on recreation, so editedSite and errorFormat carry over while
        // the views are inflated again.
        setRetainInstance(true);

        errorFormat = getResources().getString(R.string.error_field_required);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_add_site_custom, null, false);

        nameField = (EditText) rootView.findViewById(R.id.siteNameField);
        urlField = (EditText) rootView.findViewById(R.id.siteUrlField);
        hashKeyField = (EditText) rootView.findViewById(R.id.siteHashKeyField);
        siteTypeSpinner = (Spinner) rootView.findViewById(R.id.siteTypeSpinner);
        schemeSpinner = (Spinner) rootView.findViewById(R.id.siteSchemeSpinner);
        cancelButton = (Button) rootView.findViewById(R.id.cancelButton);
        submitButton = (Button) rootView.findViewById(R.id.submitButton);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        cancelButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // The listener gets the hash key field through getHashKeyField, and submit requires a key
        // only while that field is shown.
        siteTypeSpinner.setOnItemSelectedListener(new SiteTypeSelectedListener(this));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        populateFields();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.submitButton:
                submit();
                break;
            case R.id.cancelButton:
                // Cancel closes the screen without starting the service.
                getActivity().finish();
                break;
        }
    }

    private void submit() {
        String name = nameField.getText().toString().trim();
        String url = urlField.getText().toString().trim();
        int siteType = siteTypeSpinner.getSelectedItemPosition();
        // The key is not trimmed, unlike the name and address, so surrounding spaces are kept.
        String hash_key = hashKeyField.getText().toString();
        String scheme = (String) schemeSpinner.getSelectedItem();

        if (TextUtils.isEmpty(name)) {
            nameField.setError(String.format(errorFormat, nameField.getHint()));
            return;
        }

        // A pasted address that already has a scheme is read as it is.
        Uri uri = Uri.parse(url.contains("://") ? url : scheme + url);

        // Rejects input from which no host can be read.
        if (TextUtils.isEmpty(uri.getAuthority())) {
            urlField.setError("Incorrect url");
            return;
        }

        // Only the authority, meaning the host plus any port or user info, is kept, and the path
        // and query are dropped. The selected scheme replaces any scheme that was typed in, so a
        // pasted address with another scheme is stored with the spinner's scheme.
        url = scheme + uri.getAuthority();
        Log.i(url);

        // A hidden hash key field lets an empty key through.
        if (hashKeyField.isShown() && TextUtils.isEmpty(hash_key)) {
            hashKeyField.setError(String.format(errorFormat, hashKeyField.getHint()));
            return;
        }

        SiteBean site = new SiteBean();
        site.setSite_name(name);
        site.setSite_type(siteType);
        site.setSite_url(url);
        site.setHash_key(hash_key);

        // editedSite is null in add mode, so only the new bean is sent. In edit mode the original
        // bean travels alongside the new one under EXTRA_SITE_BEAN.
        if (editedSite == null) {
            Intent intent = new Intent(getActivity(), SaveService.class);
            intent.setAction(SaveService.ACTION_ADD_SITE);
            intent.putExtra(EXTRA_SITE_BEAN, site);
            getActivity().startService(intent);

            EasyTracker.getInstance(hostContext).send(MapBuilder
                    .createEvent("Site", "Add site custom", site.getSite_url(), null).build());
        } else {
            Intent intent = new Intent(getActivity(), SaveService.class);
            intent.setAction(SaveService.ACTION_UPDATE_SITE);
            intent.putExtra(SaveService.EXTRA_NEW_SITE_BEAN, site);
            intent.putExtra(EXTRA_SITE_BEAN, editedSite);
            getActivity().startService(intent);
        }

        // The activity closes right after the service is started, without waiting for the save.
        getActivity().finish();
    }

    private void populateFields() {
        // The condition also assigns editedSite. With no arguments or no bean, the form stays
        // empty in add mode.
        if (getArguments() == null || (editedSite = (SiteBean) getArguments().getParcelable(EXTRA_SITE_BEAN)) == null) {
            getActivity().setTitle(R.string.add_site);
            return;
        }

        getActivity().setTitle(R.string.edit_site);

        nameField.setText(editedSite.getSite_name());

        Uri uri = Uri.parse(editedSite.getSite_url());

        String scheme = uri.getScheme();

        // Only https moves the scheme spinner, to position 1, and any other scheme keeps the
        // current selection.
        if (!TextUtils.isEmpty(scheme) && scheme.equals("https")) {
            schemeSpinner.setSelection(1);
        }

        // Only the authority is shown, since submit puts the scheme back from the spinner.
        urlField.setText(uri.getAuthority());
        // The stored site type is a spinner position, matching how submit reads it.
        siteTypeSpinner.setSelection(editedSite.getSite_type());
        hashKeyField.setText(editedSite.getHash_key());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending requests tagged with this fragment.
        RequestManager.cancelAll(this);
    }
}
