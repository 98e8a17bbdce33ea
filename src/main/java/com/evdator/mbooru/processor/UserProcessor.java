/*
 * Stores per-site login data in the provider's User table. Each UserBean is kept as separate login
 * columns plus Gson JSON. getCursorLoader and query read a site's rows, fromCursor decodes the
 * json column, insert adds a row and delete clears the site's rows.
 */
package com.evdator.mbooru.processor;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;

import com.google.gson.Gson;
import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.bean.UserBean;
import com.evdator.mbooru.provider.Contract;

public class UserProcessor {
    private Context context;
    private Gson gson;

    public UserProcessor(Context context) {
        this.context = context.getApplicationContext();
        gson = new Gson();
    }

    /**
     * Matches rows by site only and sorts them by _id.
     */
    public CursorLoader getCursorLoader(SiteBean siteBean) {
        String selection = "site = ?";
        String[] selectionArgs = new String[]{String.valueOf(siteBean.getSite_id())};
        return new CursorLoader(context, Contract.User.CONTENT_URI, null, selection, selectionArgs, "_id ASC");
    }

    /**
     * Takes the site id already converted to text, unlike the other methods, which take a
     * SiteBean. Returns the first matching user, or null when the provider gives no cursor or no
     * rows.
     */
    public UserBean query(String site_id) {
        String selection = "site = ?";
        String[] selectionArgs = new String[]{site_id};
        Cursor cursor = context.getContentResolver().query(Contract.User.CONTENT_URI, null, selection, selectionArgs, null);
        if (cursor != null) {
            // Moving to the first row is required because fromCursor reads the current position.
            // On an empty result fromCursor returns null before reading.
            cursor.moveToFirst();
            UserBean userBean = fromCursor(cursor);
            // The cursor is closed here because the bean has been decoded and nothing else holds
            // the cursor.
            cursor.close();
            return userBean;
        }
        return null;
    }

    /**
     * Adds a row without first removing any existing user for the site. A second insert leaves two
     * rows, and query returns the first.
     */
    public void insert(SiteBean siteBean, UserBean userBean) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("site", String.valueOf(siteBean.getSite_id()));
        contentValues.put("login_name", userBean.getLogin_name());
        contentValues.put("password", userBean.getPassword());
        contentValues.put("password_hash", userBean.getPassword_hash());
        contentValues.put("json", gson.toJson(userBean));
        context.getContentResolver().insert(Contract.User.CONTENT_URI, contentValues);
    }

    public void delete(SiteBean siteBean) {
        String selection = "site = ?";
        String[] selectionArgs = new String[]{String.valueOf(siteBean.getSite_id())};
        context.getContentResolver().delete(Contract.User.CONTENT_URI, selection, selectionArgs);
    }

    public UserBean fromCursor(Cursor cursor) {
        if (cursor != null && cursor.getCount() > 0) {
            String json = cursor.getString(cursor.getColumnIndex("json"));
            return gson.fromJson(json, UserBean.class);
        }
        return null;
    }
}
