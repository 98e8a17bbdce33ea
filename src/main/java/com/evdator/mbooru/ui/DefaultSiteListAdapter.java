/*
 * List adapter that renders one row per SiteBean, reading the site list, the type names and the
 * type colours through AddSiteDefaultsFragment's static accessors every time instead of keeping
 * its own copy. Rows therefore follow whatever list the fragment holds at the moment, and the view
 * must be told to redraw once that list changes.
 */
package com.evdator.mbooru.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdator.mbooru.R;
import com.evdator.mbooru.bean.SiteBean;

import java.util.ArrayList;

/**
 * The catalogue's sites, read from the fragment's site list: type label in the type's colour, name
 * and address.
 */
public class DefaultSiteListAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    final AddSiteDefaultsFragment owner;

    public DefaultSiteListAdapter(AddSiteDefaultsFragment owner, final Context context) {
        this.owner = owner;

        inflater = LayoutInflater.from(context);
    }

    /**
     * Call only for positions below getCount: unlike getCount, this does not guard against a null
     * list.
     */
    public SiteBean getSite(int position) {
        return AddSiteDefaultsFragment.getSiteList(owner).getSites().get(position);
    }

    @Override
    public int getCount() {
        // Null until the fragment starts its first load.
        ArrayList<SiteBean> sites = AddSiteDefaultsFragment.getSiteList(owner).getSites();
        return sites == null ? 0 : sites.size();
    }

    @Override
    public SiteBean getItem(int position) {
        return getSite(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list is replaced or
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; every text and colour is set below, so no value from an
        // earlier site remains.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.site_list_item, parent, false);
        SiteBean site = getSite(position);
        TextView typeText = (TextView) view.findViewById(R.id.siteTypeText);

        // site_type is used directly as an index into both the names and the colours arrays, so it
        // must lie within each array's bounds.
        typeText.setText(AddSiteDefaultsFragment.getNames(owner)[site.getSite_type()]);
        typeText.setBackgroundColor(AddSiteDefaultsFragment.getColors(owner)[site.getSite_type()]);
        ((TextView) view.findViewById(R.id.siteNameText)).setText(site.getSite_name());
        ((TextView) view.findViewById(R.id.siteUrlText)).setText(site.getSite_url());
        return view;
    }
}
