/*
 * Defines the post table, which caches posts as JSON for each site alongside their remote id,
 * rating and the query that returned them.
 */
package com.evdator.mbooru.database.contract;

import android.provider.BaseColumns;

/**
 * Post table
 */
public interface PostContract extends BaseColumns {
	String TABLE_NAME = "post";
	String COLUMN_NAME_ID = "id";
	String COLUMN_NAME_SITE = "site";
	String COLUMN_NAME_RATING = "rating";
	String COLUMN_NAME_QUERY = "query";
	String COLUMN_NAME_JSON = "json";

	/**
	 * The same post may be stored once per query, since uniqueness is on (site, id, query);
	 * fetching it again for that query replaces the row, and removing its site deletes it too.
	 */
	String SQL_CREATE_ENTRIES =
			"CREATE TABLE " + TABLE_NAME +
					"(" +
					_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
					COLUMN_NAME_ID + " INTEGER," +
					COLUMN_NAME_SITE + " INTEGER NOT NULL," +
					COLUMN_NAME_RATING + " TEXT DEFAULT s," +
					COLUMN_NAME_QUERY + " TEXT ," +
					COLUMN_NAME_JSON + " TEXT," +
					"UNIQUE (" + COLUMN_NAME_SITE + ", " + COLUMN_NAME_ID + ", " + COLUMN_NAME_QUERY + ") ON CONFLICT REPLACE," +
					"FOREIGN KEY(" + COLUMN_NAME_SITE + ") REFERENCES " + SiteContract.TABLE_NAME + "(" + SiteContract._ID + ") ON DELETE CASCADE" +
					" );";

	String SQL_DELETE_ENTRIES =
			"DROP TABLE IF EXISTS " + TABLE_NAME;
}
