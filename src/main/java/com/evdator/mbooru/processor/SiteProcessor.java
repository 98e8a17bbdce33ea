/*
 * Stores the configured sites in the provider's Site table, without JSON: each field has its own
 * column and fromCursor reads them back one by one. The row's _id is the site id that the other
 * processors store in their site column. Both update paths therefore keep the old _id when
 * replacing a site. Neither reads the old row; they delete it and insert the new values under the
 * same _id.
 */
package com.evdator.mbooru.processor;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;

import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.provider.Contract;

import java.util.ArrayList;

public class SiteProcessor {
    private Context context;

    public SiteProcessor(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Leaves out _id, so the provider assigns the new site's id; the passed bean's site id is
     * neither used nor set.
     */
    public void insert(SiteBean siteBean) {
        ContentValues contentValues  = new ContentValues();
        contentValues.put("site_name", siteBean.getSite_name());
        contentValues.put("site_url", siteBean.getSite_url());
        contentValues.put("hash_key", siteBean.getHash_key());
        contentValues.put("site_type", Integer.valueOf(siteBean.getSite_type()));
        context.getContentResolver().insert(Contract.Site.CONTENT_URI, contentValues);
    }

    /**
     * Deletes only the Site row; rows other tables hold under this site id are left for their own
     * processors to clear.
     */
    public void delete(SiteBean siteBean) {
        String selection = "_id = ?";
        String[] selectionArgs = new String[]{String.valueOf(siteBean.getSite_id())};
        context.getContentResolver().delete(Contract.Site.CONTENT_URI, selection, selectionArgs);
    }

    /**
     * Copies the old site id into the new bean, which also changes the caller's object, then
     * deletes and re-inserts as two separate calls. If the insert fails after the delete, the site
     * is gone.
     */
    public void updateWithoutBatch(SiteBean siteBean_old, SiteBean siteBean_new) {
        siteBean_new.setSite_id(siteBean_old.getSite_id());
        delete(siteBean_old);
        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", Long.valueOf(siteBean_new.getSite_id()));
        contentValues.put("site_name", siteBean_new.getSite_name());
        contentValues.put("site_url", siteBean_new.getSite_url());
        contentValues.put("site_type", Integer.valueOf(siteBean_new.getSite_type()));
        contentValues.put("hash_key", siteBean_new.getHash_key());
        context.getContentResolver().insert(Contract.Site.CONTENT_URI, contentValues);
    }

    /**
     * Builds the row from the new bean, forcing its _id to the old site id. The delete and the
     * insert then go in one applyBatch call, so other tables keyed by that id still match
     * afterwards.
     */
    public void update(SiteBean siteBean_old, SiteBean siteBean_new) {
        String selection = "_id = ?";
        String[] selectionArgs = new String[] {String.valueOf(siteBean_old.getSite_id())};

        siteBean_new.setSite_id(siteBean_old.getSite_id());


        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", Long.valueOf(siteBean_new.getSite_id()));
        contentValues.put("site_name", siteBean_new.getSite_name());
        contentValues.put("site_url", siteBean_new.getSite_url());
        contentValues.put("site_type", Integer.valueOf(siteBean_new.getSite_type()));
        contentValues.put("hash_key", siteBean_new.getHash_key());

        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        ContentProviderOperation contentProviderOperation;

        // The delete is queued before the insert, so the row with the old _id is removed before
        // the new row reuses it.
        contentProviderOperation = ContentProviderOperation.newDelete(Contract.Site.CONTENT_URI).withSelection(selection, selectionArgs).build();
        operations.add(contentProviderOperation);

        contentProviderOperation = ContentProviderOperation.newInsert(Contract.Site.CONTENT_URI).withValues(contentValues).build();
        operations.add(contentProviderOperation);

        try {
            // As elsewhere, a failed batch is only printed and the method returns normally.
            context.getContentResolver().applyBatch("com.evdator.mbooru", operations);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads five named columns from the current row, which the caller must have selected, and maps
     * _id to site_id. Null or empty cursors give null.
     */
    public SiteBean fromCursor(Cursor cursor) {
        if (cursor != null && cursor.getCount() > 0) {
            long _id = cursor.getLong(cursor.getColumnIndex("_id"));
            String site_name = cursor.getString(cursor.getColumnIndex("site_name"));
            String site_url = cursor.getString(cursor.getColumnIndex("site_url"));
            String hash_key = cursor.getString(cursor.getColumnIndex("hash_key"));
            int site_type = cursor.getInt(cursor.getColumnIndex("site_type"));
            SiteBean siteBean = new SiteBean();
            siteBean.setSite_id(_id);
            siteBean.setSite_name(site_name);
            siteBean.setSite_url(site_url);
            siteBean.setHash_key(hash_key);
            siteBean.setSite_type(site_type);
            return siteBean;
        }
        return null;
    }
}
