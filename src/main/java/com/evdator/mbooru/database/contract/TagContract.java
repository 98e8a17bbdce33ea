/*
 * Defines the tag table, which stores tags as JSON for each site with their remote id, name, type,
 * post count and the query they were listed under.
 */
package com.evdator.mbooru.database.contract;

import android.provider.BaseColumns;

/**
 * Tag table
 */
public interface TagContract extends BaseColumns {
	String TABLE_NAME = "tag";
	String COLUMN_NAME_SITE = "site";
	String COLUMN_NAME_QUERY = "query";
	String COLUMN_NAME_ID = "id";
	String COLUMN_NAME_NAME = "name";
	String COLUMN_NAME_TYPE = "type";
	String COLUMN_NAME_COUNT = "count";
	String COLUMN_NAME_JSON = "json";
	String COLUMN_NAME_UPDATE_TIME = "update_time";
	String COLUMN_NAME_IS_CUSTOM = "is_custom";
	String COLUMN_NAME_IS_MARK = "is_mark";

	/**
	 * A tag is stored once per query it appears in; a repeated (site, id, query) triple replaces
	 * the earlier row with a fresh _id, and rows whose id or query is null are never treated as
	 * duplicates.
	 */
	String SQL_CREATE_ENTRIES =
			"CREATE TABLE " + TABLE_NAME +
					"(" +
					_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
					COLUMN_NAME_SITE + " INTEGER NOT NULL," +
					COLUMN_NAME_QUERY + " TEXT," +
					COLUMN_NAME_ID + " INTEGER," +
					COLUMN_NAME_NAME + " TEXT," +
					COLUMN_NAME_TYPE + " INTEGER," +
					COLUMN_NAME_COUNT + " INTEGER," +
					COLUMN_NAME_JSON + " TEXT," +
					"UNIQUE (" + COLUMN_NAME_SITE + ", " + COLUMN_NAME_ID + ", " + COLUMN_NAME_QUERY + ") ON CONFLICT REPLACE, FOREIGN KEY(" + COLUMN_NAME_SITE + ") REFERENCES " + SiteContract.TABLE_NAME + "(" + SiteContract._ID + ") ON DELETE CASCADE" +
					" );";

	String SQL_DELETE_ENTRIES =
			"DROP TABLE IF EXISTS " + TABLE_NAME;
}
