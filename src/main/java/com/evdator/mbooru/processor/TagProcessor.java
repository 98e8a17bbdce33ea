/*
 * Caches tags per site and query in the provider's Tag table. Each TagBean is stored as Gson JSON
 * and also as separate id, name, count and type columns, so reads can filter by type. bulkInsert
 * fills a query's page, optionally clearing it first, and getCursorLoader reads it back. The
 * single-tag insert, update and delete methods work on name-matched rows, and fromCursor decodes
 * the json column.
 */
package com.evdator.mbooru.processor;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.support.v4.content.CursorLoader;

import com.google.gson.Gson;
import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.bean.TagBean;
import com.evdator.mbooru.provider.Contract;

import java.util.ArrayList;
import java.util.List;

public class TagProcessor {
    private Context context;
    private Gson gson;

    public TagProcessor(Context context) {
        this.context = context.getApplicationContext();
        gson = new Gson();
    }

    /**
     * The value -1 means "any type". Any other value adds a type clause bound as text: a filter of
     * 3 gives the arguments {siteId, query, "3"}, and -1 gives {siteId, query}. Results are sorted
     * by _id.
     */
    public CursorLoader getCursorLoader(SiteBean siteBean, String query, int tag_typeFilter) {
        String selection;
        String[] selectionArgs;
        if (tag_typeFilter != -1) {
            selection = "site = ? AND query = ? AND type = ?";
            selectionArgs = new String[]{String.valueOf(siteBean.getSite_id()), query, String.valueOf(tag_typeFilter)};
        } else {
            selection = "site = ? AND query = ?";
            selectionArgs = new String[]{String.valueOf(siteBean.getSite_id()), query};
        }
        return new CursorLoader(context, Contract.Tag.CONTENT_URI, null, selection, selectionArgs, "_id ASC");
    }

    /**
     * Matches on site only, so every cached tag for the site goes, whatever its query.
     */
    public void delete(SiteBean siteBean) {
        String selection = "site = ?";
        String[] selectionArgs = new String[]{String.valueOf(siteBean.getSite_id())};
        context.getContentResolver().delete(Contract.Tag.CONTENT_URI, selection, selectionArgs);
    }

    /**
     * Removes by name within the site, across all queries that cached that tag.
     */
    public void delete(SiteBean siteBean, TagBean tagBean) {
        String selection = "site = ? AND name = ?";
        String[] selectionArgs = new String[]{String.valueOf(siteBean.getSite_id()), tagBean.getName()};
        context.getContentResolver().delete(Contract.Tag.CONTENT_URI, selection, selectionArgs);
    }

    /**
     * Finds rows by the old bean's name and overwrites them with the new bean's values, so a tag
     * can be renamed. The query column is not in the values and keeps what it held. Several rows
     * with the old name are all updated.
     */
    public void update(SiteBean siteBean, TagBean tagBean_old, TagBean tagBean_new) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("site", String.valueOf(siteBean.getSite_id()));
        contentValues.put("id", Long.valueOf(tagBean_new.getId()));
        contentValues.put("name", tagBean_new.getName());
        contentValues.put("count", Integer.valueOf(tagBean_new.getCount()));
        contentValues.put("type", Integer.valueOf(tagBean_new.getType()));
        contentValues.put("json", gson.toJson(tagBean_new));
        String selection = "site = ? AND name = ?";
        String[] selectionArgs = new String[]{String.valueOf(siteBean.getSite_id()), tagBean_old.getName()};
        context.getContentResolver().update(Contract.Tag.CONTENT_URI, contentValues, selection, selectionArgs);
    }

    /**
     * Writes no query column, so the row will not match a site-and-query loader unless the
     * provider fills one in.
     */
    public void insert(SiteBean siteBean, TagBean tagBean) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("site", String.valueOf(siteBean.getSite_id()));
        contentValues.put("id", Long.valueOf(tagBean.getId()));
        contentValues.put("name", tagBean.getName());
        contentValues.put("count", Integer.valueOf(tagBean.getCount()));
        contentValues.put("type", Integer.valueOf(tagBean.getType()));
        contentValues.put("json", gson.toJson(tagBean));
        context.getContentResolver().insert(Contract.Tag.CONTENT_URI, contentValues);
    }

    /**
     * When clearFirst is true, the delete for this site and query is queued first, so the batch
     * replaces that page. Each bean then adds one insert with the query and every tag column. The
     * whole list goes to the provider in one applyBatch call.
     */
    public void bulkInsert(SiteBean siteBean, String query, List<TagBean> tagBeans, boolean clearFirst) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        if (clearFirst) {
            String selection = "site = ? AND query = ?";
            String[] selectionArgs = new String[]{String.valueOf(siteBean.getSite_id()), query};
            ContentProviderOperation operation = ContentProviderOperation.newDelete(Contract.Tag.CONTENT_URI).withSelection(selection, selectionArgs).build();
            if (operation != null) {
                operations.add(operation);
            }
        }

        for (TagBean tagBean : tagBeans) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("site", String.valueOf(siteBean.getSite_id()));
            contentValues.put("query", query);
            contentValues.put("id", Long.valueOf(tagBean.getId()));
            contentValues.put("name", tagBean.getName());
            contentValues.put("count", Integer.valueOf(tagBean.getCount()));
            contentValues.put("type", Integer.valueOf(tagBean.getType()));
            contentValues.put("json", gson.toJson(tagBean));
            ContentProviderOperation operation = ContentProviderOperation.newInsert(Contract.Tag.CONTENT_URI).withValues(contentValues).build();
            operations.add(operation);
        }

        try {
            // Errors are printed and not rethrown, so a failed write looks like success to the
            // caller.
            context.getContentResolver().applyBatch("com.evdator.mbooru", operations);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only decodes the current row's json column; the separate count, type and name columns are
     * not read back here.
     */
    public TagBean fromCursor(Cursor cursor) {
        if (cursor != null && cursor.getCount() > 0) {
            String json = cursor.getString(cursor.getColumnIndex("json"));
            return gson.fromJson(json, TagBean.class);
        }
        return null;
    }
}
