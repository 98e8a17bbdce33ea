/*
 * Keeps a per-site list of saved search tags in the provider's Search table. insert stores a
 * TagBean both as separate columns and as Gson JSON, delete removes an entry by tag name,
 * getCursorLoader lists a site's entries by _id, and fromCursor rebuilds a TagBean from the json
 * column.
 */
package com.evdator.mbooru.processor;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;

import com.google.gson.Gson;
import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.bean.TagBean;
import com.evdator.mbooru.provider.Contract;

public class SearchProcessor {
    private Context context;
    private Gson gson;

    public SearchProcessor(Context context) {
        this.context = context.getApplicationContext();
        gson = new Gson();
    }

    public CursorLoader getCursorLoader(SiteBean siteBean) {
        String selection = "site = ?";
        String[] selectionArgs = new String[]{String.valueOf(siteBean.getSite_id())};
        return new CursorLoader(context, Contract.Search.CONTENT_URI, null, selection, selectionArgs, "_id ASC");
    }

    /**
     * Matches on the tag name, not its id, so every row with that name for the site is removed.
     */
    public void delete(SiteBean siteBean, TagBean tagBean) {
        String selection = "site = ? AND name = ?";
        String[] selectionArgs = new String[]{String.valueOf(siteBean.getSite_id()), tagBean.getName()};
        context.getContentResolver().delete(Contract.Search.CONTENT_URI, selection, selectionArgs);
    }

    /**
     * Writes no query column, unlike the tag cache. The name, count and type copies sit next to
     * the JSON that fromCursor actually reads.
     */
    public void insert(SiteBean siteBean, TagBean tagBean) {
        String json = gson.toJson(tagBean);
        ContentValues contentValues = new ContentValues();
        contentValues.put("site", String.valueOf(siteBean.getSite_id()));
        contentValues.put("id", Long.valueOf(tagBean.getId()));
        contentValues.put("name", tagBean.getName());
        contentValues.put("count", Integer.valueOf(tagBean.getCount()));
        contentValues.put("type", Integer.valueOf(tagBean.getType()));
        contentValues.put("json", json);
        context.getContentResolver().insert(Contract.Search.CONTENT_URI, contentValues);
    }

    /**
     * Returns null for a null or empty cursor; otherwise decodes the row the cursor currently
     * points at.
     */
    public TagBean fromCursor(Cursor cursor) {
        if (cursor != null && cursor.getCount() > 0) {
            String json = cursor.getString(cursor.getColumnIndex("json"));
            return gson.fromJson(json, TagBean.class);
        }
        return null;
    }
}
