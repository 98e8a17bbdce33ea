/*
 * Defines the artist table, whose rows hold a site's artist entry as JSON along with its remote
 * id, name and the query it came from, linked to a site row by that row's _id.
 */
package com.evdator.mbooru.database.contract;

import android.provider.BaseColumns;

/**
 * Artist table
 */
public interface ArtistContract extends BaseColumns {
	String TABLE_NAME = "artist";
	String COLUMN_NAME_SITE = "site";
	String COLUMN_NAME_ID = "id";
	String COLUMN_NAME_NAME = "name";
	String COLUMN_NAME_QUERY = "query";
	String COLUMN_NAME_JSON = "json";

	/**
	 * Inserting a row with an existing (site, id, query) replaces the old row, which then gets a
	 * new _id; rows with a null id or query never clash, since SQLite treats nulls as distinct.
	 */
	String SQL_CREATE_ENTRIES =
			"CREATE TABLE " + TABLE_NAME +
					"(" +
					_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
					COLUMN_NAME_SITE + " INTEGER NOT NULL," +
					COLUMN_NAME_ID + " INTEGER," +
					COLUMN_NAME_NAME + " TEXT," +
					COLUMN_NAME_QUERY + " TEXT," +
					COLUMN_NAME_JSON + " TEXT," +
					"UNIQUE (" + COLUMN_NAME_SITE + ", " + COLUMN_NAME_ID + ", " + COLUMN_NAME_QUERY + ") ON CONFLICT REPLACE, FOREIGN KEY(" + COLUMN_NAME_SITE + ") REFERENCES " + SiteContract.TABLE_NAME + "(" + SiteContract._ID + ") ON DELETE CASCADE" +
					" );";

	String SQL_DELETE_ENTRIES =
			"DROP TABLE IF EXISTS " + TABLE_NAME;
}
