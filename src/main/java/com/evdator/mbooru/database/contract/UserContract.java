/*
 * Defines the user table, which holds one account per login name on each site, with its remote id,
 * password fields and JSON profile.
 */
package com.evdator.mbooru.database.contract;

import android.provider.BaseColumns;

/**
 * User table
 */
public interface UserContract extends BaseColumns {
	String TABLE_NAME = "user";
	String COLUMN_NAME_SITE = "site";
	String COLUMN_NAME_ID = "id";
	String COLUMN_NAME_LOGIN_NAME = "login_name";
	String COLUMN_NAME_PASSWORD = "password";
	String COLUMN_NAME_PASSWORD_HASH = "password_hash";
	String COLUMN_NAME_JSON = "json";

	/**
	 * The login name is required and unique within a site, so storing the same login again for
	 * that site replaces the previous row, including its password fields; deleting the site
	 * removes its users.
	 */
	String SQL_CREATE_ENTRIES =
			"CREATE TABLE " + TABLE_NAME +
					"(" +
					_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
					COLUMN_NAME_SITE + " INTEGER NOT NULL," +
					COLUMN_NAME_ID + " INTEGER," +
					COLUMN_NAME_LOGIN_NAME + " TEXT NOT NULL," +
					COLUMN_NAME_PASSWORD + " TEXT," +
					COLUMN_NAME_PASSWORD_HASH + " TEXT," +
					COLUMN_NAME_JSON + " TEXT," +
					"UNIQUE (" + COLUMN_NAME_SITE + ", " + COLUMN_NAME_LOGIN_NAME + ") ON CONFLICT REPLACE, FOREIGN KEY(" + COLUMN_NAME_SITE + ") REFERENCES " + SiteContract.TABLE_NAME + "(" + SiteContract._ID + ") ON DELETE CASCADE" +
					" );";

	String SQL_DELETE_ENTRIES =
			"DROP TABLE IF EXISTS " + TABLE_NAME;
}
