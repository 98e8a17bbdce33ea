/*
 * Binds stored sites from a cursor into list rows for SiteListFragment, turning each row into a
 * SiteBean with a new SiteProcessor. The fragment's type-name and type-colour arrays are indexed
 * by site type, so both need an entry for every type value.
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

/**
 * The stored sites, backed by the site manager's cursor: type label in the type's colour, name and
 * address. It starts without a cursor, so one must be swapped in before rows are read.
 */
public class SiteListAdapter extends CursorAdapter {

    private LayoutInflater inflater;

    final SiteListFragment owner;

    public SiteListAdapter(SiteListFragment owner, final Context context) {
        super(context, null, 0);

        this.owner = owner;

        inflater = LayoutInflater.from(context);
    }

    public SiteBean getSite(int position) {
        // Moves the shared cursor to the position and leaves it there.
        getCursor().moveToPosition(position);
        return new SiteProcessor(mContext).fromCursor(getCursor());
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(R.layout.site_list_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        SiteBean site = new SiteProcessor(mContext).fromCursor(cursor);
        TextView typeText = (TextView) view.findViewById(R.id.siteTypeText);

        // The site type is used directly as an array index. Example: type 2 reads the third name
        // and the third colour, and a type past either array's end throws.
        typeText.setText(SiteListFragment.getSiteTypeNames(owner)[site.getSite_type()]);
        typeText.setBackgroundColor(SiteListFragment.getSiteTypeColors(owner)[site.getSite_type()]);
        ((TextView) view.findViewById(R.id.siteNameText)).setText(site.getSite_name());
        ((TextView) view.findViewById(R.id.siteUrlText)).setText(site.getSite_url());
    }
}
