/*
 * Shows stored sites in the navigation drawer from a cursor, turning each row into a SiteBean with
 * a new SiteProcessor built on the adapter's context. Each row shows the site's name and a type
 * label whose text and background colour come from the owner fragment's arrays. The adapter starts
 * without a cursor, so one must be swapped in before use. getItem repositions the adapter's cursor
 * before reading it.
 */
package com.evdator.mbooru.ui;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdator.mbooru.R;
import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.processor.SiteProcessor;

public class SiteCursorAdapter extends CursorAdapter {

    private LayoutInflater inflater;

    final NavigationFragment owner;

    @Override
    public SiteBean getItem(int position) {
        return getSiteAt(position);
    }

    public SiteCursorAdapter(NavigationFragment owner, final Context context) {
        super(context, null, 0);

        this.owner = owner;

        inflater = LayoutInflater.from(context);
    }

    public SiteBean getSiteAt(int position) {
        getCursor().moveToPosition(position);
        // A new processor is built on each call; mContext is the context given to the
        // CursorAdapter constructor.
        return new SiteProcessor(mContext).fromCursor(getCursor());
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(R.layout.drawer_site_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        SiteViewHolder holder = (SiteViewHolder) view.getTag();
        // The holder is made on a row's first bind and kept in its tag.
        if (holder == null) {
            holder = new SiteViewHolder();
            holder.siteTypeLabel = (TextView) view.findViewById(R.id.tv_site_type);
            holder.siteNameLabel = (TextView) view.findViewById(R.id.tv_site_name);
            view.setTag(holder);
        }

        SiteBean site = new SiteProcessor(mContext).fromCursor(cursor);

        // The site type indexes both the type names and the type colours, so every type must be
        // within both arrays.
        holder.siteTypeLabel.setText(NavigationFragment.getSiteTypeNames(owner)[site.getSite_type()]);
        // Example: a site type of 2 reads entry 2 of the names array and entry 2 of the colours
        // array.
        holder.siteTypeLabel.setBackgroundColor(NavigationFragment.getSiteTypeColors(owner)[site.getSite_type()]);
        holder.siteNameLabel.setText(site.getSite_name());
    }
}
