/*
 * Defines the search table, which holds named search entries for each site with an id, type, count
 * and JSON payload.
 */
package com.evdator.mbooru.database.contract;

import android.provider.BaseColumns;

/**
 * Search table
 */
public interface SearchContract extends BaseColumns {
	String TABLE_NAME = "search";
	String COLUMN_NAME_SITE = "site";
	String COLUMN_NAME_ID = "id";
	String COLUMN_NAME_NAME = "name";
	String COLUMN_NAME_TYPE = "type";
	String COLUMN_NAME_COUNT = "count";
	String COLUMN_NAME_JSON = "json";

	/**
	 * Unlike the other per-site tables, uniqueness here is on (site, name) only, so saving a name
	 * that already exists for that site replaces the whole row whatever its id or type; a null
	 * name never conflicts.
	 */
	String SQL_CREATE_ENTRIES =
			"CREATE TABLE " + TABLE_NAME +
					"(" +
					_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
					COLUMN_NAME_SITE + " INTEGER NOT NULL," +
					COLUMN_NAME_ID + " INTEGER," +
					COLUMN_NAME_NAME + " TEXT," +
					COLUMN_NAME_TYPE + " INTEGER," +
					COLUMN_NAME_COUNT + " INTEGER," +
					COLUMN_NAME_JSON + " TEXT," +
					"UNIQUE (" + COLUMN_NAME_SITE + ", " + COLUMN_NAME_NAME + ") ON CONFLICT REPLACE, FOREIGN KEY(" + COLUMN_NAME_SITE + ") REFERENCES " + SiteContract.TABLE_NAME + "(" + SiteContract._ID + ") ON DELETE CASCADE" +
					" );";

	String SQL_DELETE_ENTRIES =
			"DROP TABLE IF EXISTS " + TABLE_NAME;
}
