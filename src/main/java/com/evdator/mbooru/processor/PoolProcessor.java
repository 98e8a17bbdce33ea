/*
 * Caches pool results per site and query in the provider's Pool table, with each PoolBean stored
 * as Gson JSON. bulkInsert writes a list in one batch, optionally clearing that site and query
 * first. getCursorLoader reads those rows back and fromCursor rebuilds a bean from the current
 * row. delete removes one query's rows and deleteAll removes a whole site's rows. Reads and writes
 * agree only when they pass the same site and the exact same query string.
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
import com.evdator.mbooru.bean.PoolBean;
import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.provider.Contract;

import java.util.ArrayList;
import java.util.List;

public class PoolProcessor {
    private Context context;
    private Gson gson;

    public PoolProcessor(Context context) {
        this.context = context.getApplicationContext();
        gson = new Gson();
    }

    /**
     * Returns a loader over the rows saved by bulkInsert for this site and query, sorted by _id
     * ascending.
     */
    public CursorLoader getCursorLoader(SiteBean siteBean, String query) {
        String selection = "site = ? AND query = ?";
        String[] selectionArgs = new String[]{String.valueOf(siteBean.getSite_id()), query};
        return new CursorLoader(context, Contract.Pool.CONTENT_URI, null, selection, selectionArgs, "_id ASC");
    }

    /**
     * Removes only the rows cached for this query, leaving the site's other queries in place.
     */
    public void delete(SiteBean siteBean, String query) {
        String selection = "site = ? AND query = ?";
        String[] selectionArgs = new String[]{String.valueOf(siteBean.getSite_id()), query};
        context.getContentResolver().delete(Contract.Pool.CONTENT_URI, selection, selectionArgs);
    }

    /**
     * Matches on site alone, so every cached pool query for the site goes, as when the site itself
     * is removed.
     */
    public void deleteAll(SiteBean siteBean) {
        String selection = "site = ?";
        String[] selectionArgs = new String[]{String.valueOf(siteBean.getSite_id())};
        context.getContentResolver().delete(Contract.Pool.CONTENT_URI, selection, selectionArgs);
    }


    /**
     * The optional delete is queued ahead of the inserts in the same list, so a refresh replaces
     * the cached page with the new one. Each bean adds one insert carrying its id, the site id as
     * text, the query and the full JSON. With clearFirst false the beans are added after the
     * existing rows.
     */
    public void bulkInsert(SiteBean siteBean, String query, List<PoolBean> poolBeans, boolean clearFirst) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        if (clearFirst) {
            String selection = "site = ? AND query = ?";
            String[] selectionArgs = new String[]{String.valueOf(siteBean.getSite_id()), query};
            ContentProviderOperation operation = ContentProviderOperation.newDelete(Contract.Pool.CONTENT_URI).withSelection(selection, selectionArgs).build();
            if (operation != null) operations.add(operation);
        }
        for (PoolBean poolBean : poolBeans) {
            String json = gson.toJson(poolBean);
            ContentValues contentValues = new ContentValues();
            contentValues.put("id", Long.valueOf(poolBean.getId()));
            contentValues.put("site", String.valueOf(siteBean.getSite_id()));
            contentValues.put("query", query);
            contentValues.put("json", json);
            ContentProviderOperation operation = ContentProviderOperation.newInsert(Contract.Pool.CONTENT_URI).withValues(contentValues).build();
            operations.add(operation);
        }
        try {
            // RemoteException and OperationApplicationException are printed and swallowed, so the
            // method returns normally even when the write failed.
            context.getContentResolver().applyBatch("com.evdator.mbooru", operations);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses only the json column of the current row; the other columns are not read back. A null or
     * empty cursor yields null.
     */
    public PoolBean fromCursor(Cursor cursor) {
        if (cursor != null && cursor.getCount() > 0) {
            String json = cursor.getString(cursor.getColumnIndex("json"));
            return gson.fromJson(json, PoolBean.class);
        }
        return null;
    }
}
