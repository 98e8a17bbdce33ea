/*
 * Caches artist results per site and query in the provider's Artist table. Each ArtistBean is
 * stored as Gson JSON next to its id, the site id and the query text. bulkInsert writes a page of
 * results, getCursorLoader reads the rows for one site and query back, fromCursor turns the
 * current row into a bean again, and delete clears every query cached for a site. The site id and
 * the query text together form the key that ties reads to earlier writes.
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
import com.evdator.mbooru.bean.ArtistBean;
import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.provider.Contract;

import java.util.ArrayList;
import java.util.List;

public class ArtistProcessor {
    private Context context;
    private Gson gson;

    public ArtistProcessor(Context context) {
        // Keeping the application context instead of the caller's lets this object outlive the
        // screen that made it without holding that screen.
        this.context = context.getApplicationContext();
        gson = new Gson();
    }

    /**
     * Both the site id and the query must match exactly. The loader hands back a cursor sorted by
     * _id ascending.
     */
    public CursorLoader getCursorLoader(SiteBean siteBean, String query) {
        String selection = "site = ? AND query = ?";
        String[] selectionArgs = new String[]{String.valueOf(siteBean.getSite_id()), query};
        return new CursorLoader(context, Contract.Artist.CONTENT_URI, null, selection, selectionArgs, "_id ASC");
    }

    /**
     * Ignores the query column, so it drops the cached artists of every query for this site.
     */
    public void delete(SiteBean siteBean) {
        String selection = "site = ?";
        String[] selectionArgs = new String[]{String.valueOf(siteBean.getSite_id())};
        context.getContentResolver().delete(Contract.Artist.CONTENT_URI, selection, selectionArgs);
    }

    /**
     * Builds a single batch. When clearFirst is true, a delete of this site and query's rows goes
     * first, so the new list replaces the old rows instead of adding to them. One insert per bean
     * follows. An empty list with clearFirst set still clears the query.
     */
    public void bulkInsert(SiteBean siteBean, String query, List<ArtistBean> artistBeans, boolean clearFirst) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        if (clearFirst) {
            String selection = "site = ? AND query = ?";
            String[] selectionArgs = new String[]{String.valueOf(siteBean.getSite_id()), query};
            ContentProviderOperation operation = ContentProviderOperation.newDelete(Contract.Artist.CONTENT_URI).withSelection(selection, selectionArgs).build();
            if (operation != null) operations.add(operation);
        }
        for (ArtistBean artistBean : artistBeans) {
            String json = gson.toJson(artistBean);
            ContentValues contentValues = new ContentValues();
            contentValues.put("id", Long.valueOf(artistBean.getId()));
            contentValues.put("site", String.valueOf(siteBean.getSite_id()));
            contentValues.put("query", query);
            contentValues.put("json", json);
            ContentProviderOperation operation = ContentProviderOperation.newInsert(Contract.Artist.CONTENT_URI).withValues(contentValues).build();
            operations.add(operation);
        }
        try {
            // A failed batch is only printed, so the caller gets no sign that nothing was written.
            context.getContentResolver().applyBatch("com.evdator.mbooru", operations);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads whatever row the cursor is on; the count check does not position it, so the caller
     * must move it first. Returns null for a null or empty cursor.
     */
    public ArtistBean fromCursor(Cursor cursor) {
        if (cursor != null && cursor.getCount() > 0) {
            String json = cursor.getString(cursor.getColumnIndex("json"));
            return gson.fromJson(json, ArtistBean.class);
        }
        return null;
    }
}
