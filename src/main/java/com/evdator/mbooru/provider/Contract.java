/*
 * Defines the public addresses and MIME types of the content provider. Each nested class covers
 * one table and holds a content URI, a directory type, an item type and, except Site, a default
 * sort order. Provider matches incoming URIs against AUTHORITY and returns these MIME types from
 * getType. Any change here must also be made in its UriMatcher patterns and table names.
 */
package com.evdator.mbooru.provider;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

import com.evdator.mbooru.database.contract.ArtistContract;
import com.evdator.mbooru.database.contract.PoolContract;
import com.evdator.mbooru.database.contract.PostContract;
import com.evdator.mbooru.database.contract.SearchContract;
import com.evdator.mbooru.database.contract.SiteContract;
import com.evdator.mbooru.database.contract.TagContract;
import com.evdator.mbooru.database.contract.UserContract;

/**
 * Holds only static constants; no state and no instance is needed.
 */
public class Contract {

   /**
    * Forms the host part of every URI below and is the value Provider registers in its UriMatcher.
    * It must equal the authority the provider is declared under, or resolvers will not find it.
    */
   public static final String AUTHORITY = "com.evdator.mbooru";
   public static final String SCHEME = "content://";
   /**
    * With a table name appended, this forms the vendor-specific subtype of each MIME type.
    */
   public static final String VND_BASE = "/vnd.mbooru.";

   public static final Uri BASE_CONTENT_URI = Uri.parse(SCHEME + AUTHORITY);

   /**
    * Adds URI and MIME-type constants on top of whatever SiteContract declares, so both can be
    * reached through Contract.Site.
    */
   public static class Site implements SiteContract {
      public static final Uri    CONTENT_URI	      = BASE_CONTENT_URI.buildUpon().appendPath("site").build();
      /**
       * Joins to vnd.android.cursor.dir/vnd.mbooru.site, the type getType reports for the whole
       * table. The item type below gives vnd.android.cursor.item/vnd.mbooru.site for one row.
       */
      public static final String CONTENT_TYPE	      = ContentResolver.CURSOR_DIR_BASE_TYPE  + VND_BASE + "site";
      public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + VND_BASE + "site";
   }

   public static class Post implements PostContract {
      public static final Uri    CONTENT_URI	      = BASE_CONTENT_URI.buildUpon().appendPath("post").build();
      public static final String CONTENT_TYPE	      = ContentResolver.CURSOR_DIR_BASE_TYPE  + VND_BASE + "post";
      public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + VND_BASE + "post";
      /**
       * A ready-made sortOrder argument, "_id ASC", that lists rows by ascending row id.
       */
      public static final String SORT_BY_INSERT    = BaseColumns._ID + " ASC";
   }

   public static class Tag implements TagContract {
      public static final Uri    CONTENT_URI	      = BASE_CONTENT_URI.buildUpon().appendPath("tag").build();
      public static final String CONTENT_TYPE	      = ContentResolver.CURSOR_DIR_BASE_TYPE  + VND_BASE + "tag";
      public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + VND_BASE + "tag";
      public static final String SORT_BY_INSERT    = BaseColumns._ID + " ASC";
   }

   public static class Artist implements ArtistContract {
      public static final Uri    CONTENT_URI	      = BASE_CONTENT_URI.buildUpon().appendPath("artist").build();
      public static final String CONTENT_TYPE	      = ContentResolver.CURSOR_DIR_BASE_TYPE  + VND_BASE + "artist";
      public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + VND_BASE + "artist";
      public static final String SORT_BY_INSERT    = BaseColumns._ID + " ASC";
   }

   public static class User implements UserContract {
      public static final Uri    CONTENT_URI	      = BASE_CONTENT_URI.buildUpon().appendPath("user").build();
      public static final String CONTENT_TYPE	      = ContentResolver.CURSOR_DIR_BASE_TYPE  + VND_BASE + "user";
      public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + VND_BASE + "user";
      public static final String SORT_BY_INSERT    = BaseColumns._ID + " ASC";
   }

   public static class Search implements SearchContract {
      public static final Uri    CONTENT_URI	      = BASE_CONTENT_URI.buildUpon().appendPath("search").build();
      public static final String CONTENT_TYPE	      = ContentResolver.CURSOR_DIR_BASE_TYPE  + VND_BASE + "search";
      public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + VND_BASE + "search";
      public static final String SORT_BY_INSERT    = BaseColumns._ID + " ASC";
   }

   public static class Pool implements PoolContract {
      public static final Uri    CONTENT_URI	      = BASE_CONTENT_URI.buildUpon().appendPath("pool").build();
      public static final String CONTENT_TYPE	      = ContentResolver.CURSOR_DIR_BASE_TYPE  + VND_BASE + "pool";
      public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + VND_BASE + "pool";
      public static final String SORT_BY_INSERT    = BaseColumns._ID + " ASC";
   }
}
