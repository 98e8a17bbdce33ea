/*
 * Wraps SiteCursorAdapter and adds an optional "add site" footer as the last row, after the site
 * rows. The footer is shown only while the wrapped adapter has rows. WrapperDataObserver sets
 * showFooter on each change of the wrapped adapter and then notifies this adapter. Positions below
 * the wrapped count go to the wrapped adapter; the footer position yields a null site, id 0 and a
 * disabled row.
 */
package com.evdator.mbooru.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evdator.mbooru.R;
import com.evdator.mbooru.bean.SiteBean;

public class SiteListWrapperAdapter extends BaseAdapter {

    /**
     * Set by WrapperDataObserver; when true, getCount adds one row.
     */
    boolean showFooter = false;

    SiteCursorAdapter wrappedAdapter;
    private LayoutInflater inflater;

    final NavigationFragment owner;

    @Override
    public SiteBean getItem(int position) {
        return getSiteAt(position);
    }

    public SiteListWrapperAdapter(
            NavigationFragment owner,
            final Context context,
            SiteCursorAdapter wrappedAdapter
    ) {

        super();

        this.owner = owner;

        inflater = LayoutInflater.from(context);

        this.wrappedAdapter = wrappedAdapter;
        this.wrappedAdapter.registerDataSetObserver(new WrapperDataObserver(this));
    }

    @Override
    public int getCount() {
        // Example: 3 sites with the footer on give 4 rows, with the footer at position 3.
        return showFooter
                ? wrappedAdapter.getCount() + 1
                : wrappedAdapter.getCount();
    }

    public SiteBean getSiteAt(int position) {
        // The footer position returns null, so callers must check for null before using the site.
        return position < wrappedAdapter.getCount()
                ? wrappedAdapter.getSiteAt(position)
                : null;
    }

    @Override
    public long getItemId(int position) {
        return position < wrappedAdapter.getCount()
                ? wrappedAdapter.getItemId(position)
                : 0;
    }

    @Override
    public boolean isEnabled(int position) {
        return position < wrappedAdapter.getCount()
                ? wrappedAdapter.isEnabled(position)
                : false;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer takes the last view type, the one it shares with the site rows.
        return position < wrappedAdapter.getCount()
                ? wrappedAdapter.getItemViewType(position)
                : getViewTypeCount() - 1;
    }

    @Override
    public int getViewTypeCount() {
        // A Spinner takes one view type only (since API 21); getView tells a footer from a site
        // row by its tag.
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View ret;

        if (position < wrappedAdapter.getCount()) {
            // An untagged view is the footer and can't be reused as a site row
            if (convertView != null) {
                if (convertView.getTag() == null) {
                    convertView = null;
                }
            }

            ret = wrappedAdapter.getView(position, convertView, parent);
        } else {
            // The footer is inflated anew on each call and gets a fresh listener that opens the
            // add-site screen.
            ret = inflater.inflate(R.layout.footer_add_site, parent, false);
            ret.setOnClickListener(new AddSiteClickListener(this));
        }

        return ret;
    }

    /**
     * Linear search over the site rows only, so the footer is never matched; returns -1 when no
     * row has the id.
     */
    public int getPositionForId(long siteId) {
        int ret = -1;
        int count = wrappedAdapter.getCount();
        for (int i = 0; i < count; i++) {
            if (getItemId(i) == siteId) {
                ret = i;
                break;
            }
        }
        return ret;
    }
}
