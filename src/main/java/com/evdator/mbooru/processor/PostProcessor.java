/*
 * Caches post results per site and per set of search tags in the provider's Post table. Each
 * PostBean is stored as Gson JSON, with its rating copied into a column so reads can filter on it.
 * Every method turns the tag set into one key by sorting it in a TreeSet and serializing that with
 * Gson. The same tags in any order therefore hit the same rows. getCursorLoader, delete and
 * bulkInsert all depend on that shared key, update rewrites a single post, and fromCursor decodes
 * a row.
 */
package com.evdator.mbooru.processor;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.evdator.mbooru.bean.PostBean;
import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.provider.Contract;
import com.evdator.mbooru.toolbox.debug.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.TreeSet;

public class PostProcessor {
    private Context context;
    private Gson gson;

    public PostProcessor(Context context) {
        this.context = context.getApplicationContext();
        gson = new Gson();
    }

    /**
     * The rating filter is logged and then appended to the SQL text as it is, not bound as an
     * argument. A non-empty value must therefore already be a parenthesized list that is valid
     * after IN. An empty or null filter drops the rating clause.
     */
    public CursorLoader getCursorLoader(SiteBean siteBean, HashSet<String> querySet, String ratingFilter) {
        Log.e(ratingFilter);
        // Sorting first makes the key independent of set order: tags {"b","a"} and {"a","b"} both
        // serialize to ["a","b"].
        String query = gson.toJson(new TreeSet<String>(querySet));
        String selection = TextUtils.isEmpty(ratingFilter) ? "site = ? AND query = ?" : "site = ? AND query = ? AND rating IN " + ratingFilter;
        String[] selectionArgs = new String[]{String.valueOf(siteBean.getSite_id()), query};
        return new CursorLoader(context, Contract.Post.CONTENT_URI, null, selection, selectionArgs, "_id ASC");
    }

    /**
     * Matches on site and post id, whatever query the row was cached under. It rewrites id, site
     * and json, so the rating and query columns keep their stored values.
     */
    public void update(SiteBean siteBean, PostBean postBean) {
        String selection = "site = ? AND id = ?";
        String[] selectionArgs = new String[]{String.valueOf(siteBean.getSite_id()), String.valueOf(postBean.getId())};
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", Long.valueOf(postBean.getId()));
        contentValues.put("site", Long.valueOf(siteBean.getSite_id()));
        contentValues.put("json", gson.toJson(postBean));
        context.getContentResolver().update(Contract.Post.CONTENT_URI, contentValues, selection, selectionArgs);
    }

    /**
     * Builds the same sorted-JSON key as bulkInsert, so only rows cached for exactly this tag set
     * are removed.
     */
    public void delete(SiteBean siteBean, HashSet<String> querySet) {
        String query = gson.toJson(new TreeSet<String>(querySet));
        String selection = "site = ? AND query = ?";
        String[] selectionArgs = new String[]{String.valueOf(siteBean.getSite_id()), query};
        context.getContentResolver().delete(Contract.Post.CONTENT_URI, selection, selectionArgs);
    }

    public void deleteAll(SiteBean siteBean) {
        String selection = "site = ?";
        String[] selectionArgs = new String[]{String.valueOf(siteBean.getSite_id())};
        context.getContentResolver().delete(Contract.Post.CONTENT_URI, selection, selectionArgs);
    }

    /**
     * The key is computed once and shared by the optional clearing delete and every insert. Each
     * row also stores the post's rating so getCursorLoader can filter on it. The site id is stored
     * as a Long here.
     */
    public void bulkInsert(SiteBean siteBean, HashSet<String> querySet, List<PostBean> postBeans, boolean clearFirst) {
        String query = gson.toJson(new TreeSet<String>(querySet));
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        if (clearFirst) {
            String selection = "site = ? AND query = ?";
            String[] selectionArgs = new String[]{String.valueOf(siteBean.getSite_id()), query};
            ContentProviderOperation operation = ContentProviderOperation.newDelete(Contract.Post.CONTENT_URI).withSelection(selection, selectionArgs).build();
            if (operation != null) operations.add(operation);
        }
        for (PostBean postBean : postBeans) {
            String json = gson.toJson(postBean);
            ContentValues contentValues = new ContentValues();
            contentValues.put("id", Long.valueOf(postBean.getId()));
            contentValues.put("site", Long.valueOf(siteBean.getSite_id()));
            contentValues.put("rating", postBean.getRating());
            contentValues.put("query", query);
            contentValues.put("json", json);
            ContentProviderOperation operation = ContentProviderOperation.newInsert(Contract.Post.CONTENT_URI).withValues(contentValues).build();
            operations.add(operation);
        }
        try {
            // Batch failures are printed and swallowed, leaving the caller without an error.
            context.getContentResolver().applyBatch("com.evdator.mbooru", operations);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    /**
     * The caller must have positioned the cursor on a row; this only rules out null and empty
     * cursors before decoding the json column.
     */
    public PostBean fromCursor(Cursor cursor) {
        if (cursor != null && cursor.getCount() > 0) {
            String json = cursor.getString(cursor.getColumnIndex("json"));
            return gson.fromJson(json, PostBean.class);
        }
        return null;
    }
}
