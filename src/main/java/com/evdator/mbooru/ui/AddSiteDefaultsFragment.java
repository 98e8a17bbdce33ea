/*
 * Fetches a JSON list of ready-made sites and lets the user add one with a single tap. The tap
 * sends the site to SaveService and closes the activity. The request listeners and the adapter
 * reach the list, the adapter, the type names and the colours through the static accessors. Each
 * show method makes one of four views visible (list, loading, retry or empty) and hides the other
 * three. The fetched list is saved in the instance state and checked in onActivityCreated: null
 * sites start a fetch, an empty list shows the empty message, and anything else shows the list.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.gson.Gson;
import com.evdator.mbooru.R;
import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.bean.SiteListBean;
import com.evdator.mbooru.service.SaveService;
import com.evdator.mbooru.toolbox.volley.GsonRequest;
import com.evdator.mbooru.toolbox.volley.RequestManager;

import java.util.ArrayList;

public class AddSiteDefaultsFragment extends Fragment implements AdapterView.OnItemClickListener {
    private Context hostContext;
    /**
     * Null sites mean no fetch has started yet. onActivityCreated installs an empty list before
     * fetching.
     */
    private SiteListBean mSiteList;
    private DefaultSiteListAdapter mAdapter;
    private String[] names;
    private int[] colors;
    private Button retryButton, hiddenButton;
    private TextView messageText;
    private ListView listView;
    private View rootView, retryView, loadingView, emptyView;

    // Accessors used by the adapter and request listeners
    public static SiteListBean getSiteList(AddSiteDefaultsFragment fragment) {
        return fragment.mSiteList;
    }

    public static DefaultSiteListAdapter getAdapter(AddSiteDefaultsFragment fragment) {
        return fragment.mAdapter;
    }

    public static String[] getNames(AddSiteDefaultsFragment fragment) {
        return fragment.names;
    }

    public static int[] getColors(AddSiteDefaultsFragment fragment) {
        return fragment.colors;
    }

    public static void loadSites(AddSiteDefaultsFragment fragment) {
        fragment.loadSites();
    }

    public static AddSiteDefaultsFragment newInstance(Bundle bundle) {
        AddSiteDefaultsFragment fragment = new AddSiteDefaultsFragment();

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
        // A new adapter is made on each attach, and onViewCreated puts it on the list.
        mAdapter = new DefaultSiteListAdapter(this, activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment is retained, so the fetched list and the resource arrays outlive recreation
        // without being read again.
        setRetainInstance(true);

        names = getResources().getStringArray(R.array.site_types);
        colors = getResources().getIntArray(R.array.site_type_colors);

        // Fresh bean. If its sites are null, onActivityCreated starts the fetch.
        mSiteList = new SiteListBean();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_add_site_defaults, null, false);

        listView = (ListView) rootView.findViewById(R.id.list);
        loadingView = rootView.findViewById(R.id.loadingView);
        retryView = rootView.findViewById(R.id.retryView);
        emptyView = rootView.findViewById(R.id.emptyView);
        messageText = (TextView) emptyView.findViewById(R.id.messageText);
        messageText.setText(R.string.empty);

        // The retry layout reuses the cancel and submit button ids: the cancel button acts as
        // retry, and the submit button is hidden in onViewCreated.
        retryButton = (Button) rootView.findViewById(R.id.cancelButton);
        hiddenButton = (Button) rootView.findViewById(R.id.submitButton);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        hiddenButton.setVisibility(View.GONE);
        retryButton.setOnClickListener(new RetryClickListener(this));

        listView.setClipToPadding(false);
        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(this);
        listView.setAdapter(mAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            // A saved bean replaces the retained one before its sites are checked below.
            mSiteList = savedInstanceState.getParcelable("mSiteListBean");
        }

        // An empty list is installed before fetching. A re-entry while the request is still
        // pending then finds an empty list instead of null, so it shows the empty view and does
        // not start a second fetch.
        if (mSiteList.getSites() == null) {
            showLoadingView();
            mSiteList.setSites(new ArrayList<SiteBean>());
            loadSites();
        } else if (mSiteList.getSites().size() == 0) {
            showEmptyView();
        } else {
            showListView();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the list lets a recreated screen show the sites without fetching them again.
        outState.putParcelable("mSiteListBean", mSiteList);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position indexes the adapter's sites directly, since the list has no header rows.
        SiteBean site = mAdapter.getSite(position);

        EasyTracker.getInstance(hostContext).send(MapBuilder
                .createEvent("Site", "Add site defaults", site.getSite_url(), null)
                .build());

        Intent service = new Intent(hostContext, SaveService.class);
        service.setAction(SaveService.ACTION_ADD_SITE);
        service.putExtra(SaveService.EXTRA_SITE_BEAN, site);
        hostContext.startService(service);

        // The activity closes right after the service starts, without waiting for the save.
        getActivity().finish();
    }

    private void loadSites() {
        SitesSuccessListener listener = new SitesSuccessListener(this);
        SitesErrorListener errorListener = new SitesErrorListener(this);
        GsonRequest<SiteListBean> request = new GsonRequest<SiteListBean>
                (System.getProperty("mbooru.sites_url", "http://booru-sites.example/json/sites.json"),
                        SiteListBean.class, new Gson(), listener, errorListener);
        // The request is tagged with this fragment, so cancelAll in onDestroy drops it if it is
        // still pending.
        RequestManager.addRequest(request, this);
    }

    /**
     * The four show methods are public so the request listeners can switch views when a fetch
     * succeeds or fails.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        RequestManager.cancelAll(this);
    }
}
