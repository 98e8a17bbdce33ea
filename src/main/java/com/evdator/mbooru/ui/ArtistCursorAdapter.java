/*
 * Shows the artists fragment's cursor as a list of names: newView inflates the row, bindView fills
 * it, and getArtist turns a position into an ArtistBean. All cursor reading goes through the
 * fragment's artist processor, which must be ready before rows are bound.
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
import com.evdator.mbooru.bean.ArtistBean;

/**
 * Artist rows backed by the fragment's cursor; each row shows the artist's name.
 */
public class ArtistCursorAdapter extends CursorAdapter {

    private final LayoutInflater inflater;

    final ArtistsFragment owner;

    public ArtistCursorAdapter(ArtistsFragment owner, Context context) {
        // No cursor at first, and flag 0 registers no content observer, so the list changes only
        // when a new cursor is swapped in.
        super(context, null, 0);
        this.owner = owner;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Moves the shared cursor and leaves it there. The fragment's artist processor builds the bean.
     */
    public ArtistBean getArtist(int position) {
        getCursor().moveToPosition(position);
        return ArtistsFragment.getProcessor(owner).fromCursor(getCursor());
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false because the list adds the row itself; the parent only resolves the
        // layout params.
        return inflater.inflate(R.layout.artist_list_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view).setText(ArtistsFragment.getProcessor(owner).fromCursor(cursor).getName());
    }
}
