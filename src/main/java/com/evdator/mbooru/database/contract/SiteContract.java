/*
 * Defines the site table, the parent of every other table: each of them references site._id, so
 * deleting a site here cascades to their rows.
 */
package com.evdator.mbooru.database.contract;

import android.provider.BaseColumns;

/**
 * Site table
 */
public interface SiteContract extends BaseColumns {
	String TABLE_NAME = "site";
	String COLUMN_NAME_SITE_NAME = "site_name";
	String COLUMN_NAME_SITE_URL = "site_url";
	String COLUMN_NAME_HASH_KEY = "hash_key";
	String COLUMN_NAME_SITE_TYPE = "site_type";

	/**
	 * Only the URL and type are required; the hash key may be null, and nothing stops two rows
	 * from having the same URL.
	 */
	String SQL_CREATE_ENTRIES =
			"CREATE TABLE " + TABLE_NAME +
					"(" +
					_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
					COLUMN_NAME_SITE_NAME + " TEXT," +
					COLUMN_NAME_SITE_URL + " TEXT NOT NULL," +
					COLUMN_NAME_HASH_KEY + " TEXT," +
					COLUMN_NAME_SITE_TYPE + " INTEGER NOT NULL" +
					");";

	String SQL_DELETE_ENTRIES =
			"DROP TABLE IF EXISTS " + TABLE_NAME;
}
