/*
 * Creates and versions the local SQLite store. Creation builds the site table and six tables that
 * point to it, then seeds four default sites. An upgrade drops all seven tables and reruns
 * creation, which discards every stored row. Each writable open turns on foreign key enforcement,
 * which the child tables need for their cascading deletes.
 */
package com.evdator.mbooru.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.database.contract.ArtistContract;
import com.evdator.mbooru.database.contract.PoolContract;
import com.evdator.mbooru.database.contract.PostContract;
import com.evdator.mbooru.database.contract.SearchContract;
import com.evdator.mbooru.database.contract.SiteContract;
import com.evdator.mbooru.database.contract.TagContract;
import com.evdator.mbooru.database.contract.UserContract;

public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Set by the constructor, so getInstance returns null until a helper is built, and after that
	 * returns the latest one.
	 */
	private static DatabaseHelper instance;
	public static final String DATABASE_NAME = "Mbooru.db";
	public static final int DATABASE_VERSION = 2;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		instance = this;
	}

	public static DatabaseHelper getInstance() {
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SiteContract.SQL_CREATE_ENTRIES);
		db.execSQL(PostContract.SQL_CREATE_ENTRIES);
		db.execSQL(TagContract.SQL_CREATE_ENTRIES);
		db.execSQL(ArtistContract.SQL_CREATE_ENTRIES);
		db.execSQL(UserContract.SQL_CREATE_ENTRIES);
		db.execSQL(SearchContract.SQL_CREATE_ENTRIES);
		db.execSQL(PoolContract.SQL_CREATE_ENTRIES);

		// One bean is reused for all four sites, so each field is set again before every insert;
		// the last site sets its hash key to null so it does not keep the previous site's key.
		SiteBean siteBean = new SiteBean();
		siteBean.setSite_name("yande.re");
		siteBean.setSite_url("https://yande.re");
		siteBean.setSite_type(SiteBean.SITE_TYPE_MOEBOORU);
		siteBean.setHash_key("choujin-steiner--your-password--");
		insertDefaultSite(db, siteBean);

		siteBean.setSite_name("Konachan");
		siteBean.setSite_url("http://konachan.com");
		siteBean.setSite_type(SiteBean.SITE_TYPE_MOEBOORU);
		siteBean.setHash_key("So-I-Heard-You-Like-Mupkids-?--your-password--");
		insertDefaultSite(db, siteBean);

		siteBean.setSite_name("One Yukkuri Place");
		siteBean.setSite_url("http://yukkuri.shii.org");
		siteBean.setSite_type(SiteBean.SITE_TYPE_DANBOORU1);
		siteBean.setHash_key("masaorz-r5quenm--your-password--");
		insertDefaultSite(db, siteBean);

		siteBean.setSite_name("Danbooru");
		siteBean.setSite_url("http://danbooru.donmai.us");
		siteBean.setSite_type(SiteBean.SITE_TYPE_DANBOORU2);
		siteBean.setHash_key(null);
		insertDefaultSite(db, siteBean);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(SiteContract.SQL_DELETE_ENTRIES);
		db.execSQL(PostContract.SQL_DELETE_ENTRIES);
		db.execSQL(TagContract.SQL_DELETE_ENTRIES);
		db.execSQL(ArtistContract.SQL_DELETE_ENTRIES);
		db.execSQL(UserContract.SQL_DELETE_ENTRIES);
		db.execSQL(SearchContract.SQL_DELETE_ENTRIES);
		db.execSQL(PoolContract.SQL_DELETE_ENTRIES);
		onCreate(db);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);

		if (!db.isReadOnly()) {
			db.execSQL("PRAGMA foreign_keys=ON;");
		}
	}
	/**
	 * Inserts one site row from the bean. The row id that insert returns is ignored, so a rejected
	 * row, such as one with a null URL, is simply not added.
	 */
	public void insertDefaultSite(SQLiteDatabase db, SiteBean siteBean) {
		ContentValues values = new ContentValues();
		values.put(SiteContract.COLUMN_NAME_SITE_NAME, siteBean.getSite_name());
		values.put(SiteContract.COLUMN_NAME_SITE_URL, siteBean.getSite_url());
		values.put(SiteContract.COLUMN_NAME_SITE_TYPE, siteBean.getSite_type());
		values.put(SiteContract.COLUMN_NAME_HASH_KEY, siteBean.getHash_key());
		db.insert(SiteContract.TABLE_NAME, null, values);
	}
}
