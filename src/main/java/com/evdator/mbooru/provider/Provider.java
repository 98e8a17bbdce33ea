/*
 * Serves the app's SQLite tables site, post, tag, artist, user, search and pool as an Android
 * content provider at Contract.AUTHORITY. Each data method first maps its URI through the static
 * UriMatcher to a code, which picks a table and, for codes ending in 1, a single row from the last
 * path segment. query gets its table and row condition from buildQueryBuilder and registers the
 * cursor for change notification. insert, update, delete and bulkInsert write through the helper's
 * writable database and call notifyChange, so such cursors learn about the change. applyBatch runs
 * a list of operations in order inside one transaction it opens.
 */
package com.evdator.mbooru.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.evdator.mbooru.database.DatabaseHelper;
import com.evdator.mbooru.toolbox.debug.Log;

import java.util.ArrayList;
import java.util.Arrays;

public class Provider extends ContentProvider {
   /**
    * Set in onCreate, and every data method gets its database from it, so none of them may run
    * before onCreate.
    */
   private DatabaseHelper databaseHelper;

   /**
    * With NO_MATCH, the root URI and any unregistered path match as -1. That falls to the default
    * branch of each switch and throws IllegalArgumentException.
    */
   private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Codes come in pairs: x00 stands for a whole table and x01 for one row in it. The hundreds
     * digit tells the tables apart.
     */
    private static final int SITE   = 100;
    private static final int SITE_E = 101;

    private static final int POST   = 200;
    private static final int POST_E = 201;

    private static final int TAG   = 300;
    private static final int TAG_E = 301;

    private static final int ARTIST   = 400;
    private static final int ARTIST_E = 401;

    private static final int USER   = 500;
    private static final int USER_E = 501;

    private static final int SEARCH   = 600;
    private static final int SEARCH_E = 601;

    private static final int POOL     = 700;
    private static final int POOL_E   = 701;


    static {
         /*
         ** Add URIs to the UriMatcher
         */
        // Site
        uriMatcher.addURI(Contract.AUTHORITY, "site"  , SITE);
        // '*' matches any single segment, so a site row is addressed by arbitrary text; site/abc
        // yields SITE_E.
        uriMatcher.addURI(Contract.AUTHORITY, "site/*", SITE_E);

        // Post
        uriMatcher.addURI(Contract.AUTHORITY, "post"  , POST);
        // '#' matches digits only, so post/42 yields POST_E, while post/abc matches nothing and is
        // rejected.
        uriMatcher.addURI(Contract.AUTHORITY, "post/#", POST_E);

        // Tag
        uriMatcher.addURI(Contract.AUTHORITY, "tag/"  , TAG);
        uriMatcher.addURI(Contract.AUTHORITY, "tag/#", TAG_E);

        // Artist
        uriMatcher.addURI(Contract.AUTHORITY, "artist/"  , ARTIST);
        uriMatcher.addURI(Contract.AUTHORITY, "artist/#", ARTIST_E);

        // User
        uriMatcher.addURI(Contract.AUTHORITY, "user/"  , USER);
        uriMatcher.addURI(Contract.AUTHORITY, "user/#", USER_E);

        // Search
        uriMatcher.addURI(Contract.AUTHORITY, "search/"  , SEARCH);
        uriMatcher.addURI(Contract.AUTHORITY, "search/#", SEARCH_E);

        // Pool
        uriMatcher.addURI(Contract.AUTHORITY, "pool/"  , POOL);
        uriMatcher.addURI(Contract.AUTHORITY, "pool/#", POOL_E);
    }

    @Override
    public boolean onCreate() {
        // Only the helper is built here, from the provider's context. Returning true reports that
        // the provider started.
        databaseHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Returns the directory type for a table code and the item type for a row code. For
        // example, post/7 gives vnd.android.cursor.item/vnd.mbooru.post. Unknown URIs throw rather
        // than return null.
        final int match = uriMatcher.match(uri);

        switch (match) {
            case SITE:
                return Contract.Site.CONTENT_TYPE;
            case SITE_E:
                return Contract.Site.CONTENT_ITEM_TYPE;

            case POST:
                return Contract.Post.CONTENT_TYPE;
            case POST_E:
                return Contract.Post.CONTENT_ITEM_TYPE;

            case TAG:
                return Contract.Tag.CONTENT_TYPE;
            case TAG_E:
                return Contract.Tag.CONTENT_ITEM_TYPE;

            case ARTIST:
                return Contract.Artist.CONTENT_TYPE;
            case ARTIST_E:
                return Contract.Artist.CONTENT_ITEM_TYPE;

            case USER:
                return Contract.User.CONTENT_TYPE;
            case USER_E:
                return Contract.User.CONTENT_ITEM_TYPE;

            case SEARCH:
                return Contract.Search.CONTENT_TYPE;
            case SEARCH_E:
                return Contract.Search.CONTENT_ITEM_TYPE;

            case POOL:
                return Contract.Pool.CONTENT_TYPE;
            case POOL_E:
                return Contract.Pool.CONTENT_ITEM_TYPE;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

   @Override
   public Uri insert(Uri uri, ContentValues values) {
      // values must not be null, because it is logged before anything else. Only table URIs are
      // accepted: row URIs such as post/7 reach the default branch and throw.
      Log.v("insert(uri=" + uri + ", values=" + values.toString() + ")");

      SQLiteDatabase db = databaseHelper.getWritableDatabase();
      int match = uriMatcher.match(uri);

      switch (match) {
         case SITE: {
            // insertOrThrow raises SQLException when SQLite rejects the row, e.g. on a constraint
            // violation, instead of returning -1. Unlike the other tables, an existing site row is
            // not replaced on conflict.
            long recordID = db.insertOrThrow("site", null, values);
            if (recordID>0) {
               Log.i("notifyChange " + uri.toString());

               // Wakes observers registered on this URI, such as cursors that query returned for
               // it.
               getContext().getContentResolver().notifyChange(uri, null);
               return  ContentUris.withAppendedId(Contract.Site.CONTENT_URI, recordID);
            }
         }

         case POST: {
            // With CONFLICT_REPLACE, values that clash with an existing row on a unique key such
            // as _id make SQLite drop that row and insert the new one. Re-inserting a known post
            // therefore overwrites it instead of failing. A failed insert returns -1.
            long recordID = db.insertWithOnConflict("post", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            if (recordID>0) {
               Log.i("notifyChange " + uri.toString());

               getContext().getContentResolver().notifyChange(uri, null);
               return  ContentUris.withAppendedId(Contract.Post.CONTENT_URI, recordID);
            }
         }

         case TAG: {
            // Uses the same replace-on-conflict insert as post; artist, user, search and pool
            // below follow it too.
            long recordID = db.insertWithOnConflict("tag", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            if (recordID>0) {
               Log.i("notifyChange " + uri.toString());

               getContext().getContentResolver().notifyChange(uri, null);
               return  ContentUris.withAppendedId(Contract.Tag.CONTENT_URI, recordID);
            }
         }

         case ARTIST: {
            long recordID = db.insertWithOnConflict("artist", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            if (recordID>0) {
               Log.i("notifyChange " + uri.toString());

               getContext().getContentResolver().notifyChange(uri, null);
               return  ContentUris.withAppendedId(Contract.Artist.CONTENT_URI, recordID);
            }
         }

         case USER: {
            long recordID = db.insertWithOnConflict("user", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            if (recordID>0) {
               Log.i("notifyChange " + uri.toString());

               getContext().getContentResolver().notifyChange(uri, null);
               return  ContentUris.withAppendedId(Contract.User.CONTENT_URI, recordID);
            }
         }

         case SEARCH: {
            long recordID = db.insertWithOnConflict("search", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            if (recordID>0) {
               Log.i("notifyChange " + uri.toString());

               getContext().getContentResolver().notifyChange(uri, null);
               return  ContentUris.withAppendedId(Contract.Search.CONTENT_URI, recordID);
            }
         }

         case POOL: {
            long recordID = db.insertWithOnConflict("pool", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            if (recordID>0) {
               Log.i("notifyChange " + uri.toString());

               getContext().getContentResolver().notifyChange(uri, null);
               return  ContentUris.withAppendedId(Contract.Pool.CONTENT_URI, recordID);
            }
         }

         default:
            throw new IllegalArgumentException("Unknown URI " + uri);
      }
   }

   @Override
   public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
      // selection, selectionArgs and sortOrder pass straight to the builder, with no grouping or
      // having clause. For a row URI the builder joins its own condition to the caller's, so
      // post/7 with selection "score>5" runs WHERE (_id=7) AND (score>5). Reads use the readable
      // database.
      Log.v("query(uri=" + uri + ", proj=" + Arrays.toString(projection) + ")");

      SQLiteDatabase db = databaseHelper.getReadableDatabase();
      int match = uriMatcher.match(uri);
      SQLiteQueryBuilder builder = buildQueryBuilder(uri, match);
      Cursor c = builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
      // Registering the request URI lets a later notifyChange on the same URI from a write method
      // tell this cursor's observers that its data changed. For example, a loader watching post
      // reloads after an insert into post.
      c.setNotificationUri(getContext().getContentResolver(), uri);
      return c;
   }

   /**
    * Turns a match code into a builder with the table set and, for row codes, an _id condition.
    * That condition comes from path segment 1, because segment 0 is the table name. Unknown codes
    * throw, so query never runs without a table.
    */
   private SQLiteQueryBuilder buildQueryBuilder(Uri uri, int match) {
      SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

      switch (match) {
         // Site
         case SITE:
            builder.setTables("site");
            break;

         case SITE_E:
            builder.setTables("site");
            // the site segment may be any text, so it is quoted
            builder.appendWhere("_id=");
            // The text is wrapped in single quotes and any quote inside is doubled, so site/it's
            // becomes _id='it''s'.
            builder.appendWhereEscapeString(uri.getPathSegments().get(1));
            break;

         // Post
         case POST:
            builder.setTables("post");
            break;

         case POST_E:
            builder.setTables("post");
            // The segment goes in unquoted; the '#' pattern has already limited it to digits.
            builder.appendWhere("_id=" + uri.getPathSegments().get(1));
            break;

         // Tag
         case TAG:
            builder.setTables("tag");
            break;

         case TAG_E:
            builder.setTables("tag");
            builder.appendWhere("_id=" + uri.getPathSegments().get(1));
            break;

         // Artist
         case ARTIST:
            builder.setTables("artist");
            break;

         case ARTIST_E:
            builder.setTables("artist");
            builder.appendWhere("_id=" + uri.getPathSegments().get(1));
            break;

         // User
         case USER:
            builder.setTables("user");
            break;

         case USER_E:
            builder.setTables("user");
            builder.appendWhere("_id=" + uri.getPathSegments().get(1));
            break;

         // Search
         case SEARCH:
            builder.setTables("search");
            break;

         case SEARCH_E:
            builder.setTables("search");
            builder.appendWhere("_id=" + uri.getPathSegments().get(1));
            break;

         // Pool
         case POOL:
            builder.setTables("pool");
            break;

         case POOL_E:
            builder.setTables("pool");
            builder.appendWhere("_id=" + uri.getPathSegments().get(1));
            break;

         default:
            throw new IllegalArgumentException("Unknown URI " + uri);
      }

      return builder;
   }

   @Override
   public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
      // Accepts only site, post, user and search URIs; tag, artist, pool and unknown URIs throw.
      // For a row URI the _id condition is put in front of the caller's selection, so post/7 with
      // "rating=?" becomes "_id = 7 AND rating=?". selectionArgs still bind only to the caller's
      // placeholders, because the added condition has none.
      Log.v("update(uri=" + uri + ", values=" + values.toString() + ")");

      final SQLiteDatabase db = databaseHelper.getWritableDatabase();
      final int match = uriMatcher.match(uri);
      String table;
      int count;

      switch (match) {
         case SITE:
            table = "site";
            break;

         case SITE_E:
            table = "site";
            // The site key is free text, so it is turned into a quoted SQL literal here too;
            // site/abc gives _id = 'abc'.
            String condition1 = "_id = " + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment());
            if (!TextUtils.isEmpty( selection)) {
               selection = condition1 + " AND " + selection;
            }
            else {
               selection = condition1;
            }
            break;

         case POST:
            table = "post";
            break;

         case POST_E:
            table = "post";
            // Uses the last segment, which for a matched two-segment URI is the same digits that
            // query reads as segment 1.
            String condition2 = "_id = " + uri.getLastPathSegment();
            if (!TextUtils.isEmpty( selection)) {
               selection = condition2 + " AND " + selection;
            }
            else {
               selection = condition2;
            }
            break;

         case USER:
            table = "user";
            break;

         case USER_E:
            table = "user";
            String condition3 = "_id = " + uri.getLastPathSegment();
            if (!TextUtils.isEmpty( selection)) {
               selection = condition3 + " AND " + selection;
            }
            else {
               selection = condition3;
            }
            break;

         case SEARCH:
            table = "search";
            break;

         case SEARCH_E:
            table = "search";
            String condition4 = "_id = " + uri.getLastPathSegment();
            if (!TextUtils.isEmpty( selection)) {
               selection = condition4 + " AND " + selection;
            }
            else {
               selection = condition4;
            }
            break;

         default:
            throw new IllegalArgumentException("Unknown URI " + uri);
      }

      // On a table URI with a null selection, every row of the table is changed; the return value
      // is the number of rows updated.
      count = db.update(table, values, selection, selectionArgs);

      // When no row changed, observers are not notified.
      if (count > 0) {
         getContext().getContentResolver().notifyChange(uri, null);
      }
      Log.i("COUNT: " + count);
      return count;
   }

   @Override
   public int delete(Uri uri, String selection, String[] selectionArgs) {
      Log.v("delete(uri=" + uri + ")");

      // Unlike update, every table accepts both table and row URIs. Row URIs add the same leading
      // _id condition, and a null selection on a table URI deletes every row.
      final SQLiteDatabase db = databaseHelper.getWritableDatabase();
      final int match = uriMatcher.match(uri);
      String table;
      int count;

      switch (match) {
         case SITE:
            table = "site";
            break;

         case SITE_E:
            table = "site";
            String condition1 = "_id = " + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment());
            if (!TextUtils.isEmpty( selection)) {
               selection = condition1 + " AND " + selection;
            }
            else {
               selection = condition1;
            }
            break;

         case POST:
            table = "post";
            break;

         case POST_E:
            table = "post";
            String condition2 = "_id = " + uri.getLastPathSegment();
            if (!TextUtils.isEmpty( selection)) {
               selection = condition2 + " AND " + selection;
            }
            else {
               selection = condition2;
            }
            break;

         case TAG:
            table = "tag";
            break;

         case TAG_E:
            table = "tag";
            String condition3 = "_id = " + uri.getLastPathSegment();
            if (!TextUtils.isEmpty( selection)) {
               selection = condition3 + " AND " + selection;
            }
            else {
               selection = condition3;
            }
            break;

         case ARTIST:
            table = "artist";
            break;

         case ARTIST_E:
            table = "artist";
            String condition4 = "_id = " + uri.getLastPathSegment();
            if (!TextUtils.isEmpty( selection)) {
               selection = condition4 + " AND " + selection;
            }
            else {
               selection = condition4;
            }
            break;

         case USER:
            table = "user";
            break;

         case USER_E:
            table = "user";
            String condition5 = "_id = " + uri.getLastPathSegment();
            if (!TextUtils.isEmpty( selection)) {
               selection = condition5 + " AND " + selection;
            }
            else {
               selection = condition5;
            }
            break;

         case SEARCH:
            table = "search";
            break;

         case SEARCH_E:
            table = "search";
            String condition6 = "_id = " + uri.getLastPathSegment();
            if (!TextUtils.isEmpty( selection)) {
               selection = condition6 + " AND " + selection;
            }
            else {
               selection = condition6;
            }
            break;

         case POOL:
            table = "pool";
            break;

         case POOL_E:
            table = "pool";
            String condition7 = "_id = " + uri.getLastPathSegment();
            if (!TextUtils.isEmpty( selection)) {
               selection = condition7 + " AND " + selection;
            }
            else {
               selection = condition7;
            }
            break;

         default:
            throw new IllegalArgumentException("Unknown URI " + uri);
      }

      count = db.delete(table, selection, selectionArgs);

      if (count > 0) {
         // Observers hear of the delete only when at least one row went away.
         getContext().getContentResolver().notifyChange(uri, null);
      }
      return count;
   }

   //Bulk-insert Section
   @Override
   public int bulkInsert(Uri uri, ContentValues[] values) {
      // Only site, post, tag and artist table URIs are accepted; others, including row URIs, throw
      // before any transaction starts.
      SQLiteDatabase db = databaseHelper.getWritableDatabase();
      String table;
      int match = uriMatcher.match(uri);

      switch (match) {
         case SITE:
            table = "site";
            break;

         case POST:
            table = "post";
            break;

         case TAG:
            table = "tag";
            break;

         case ARTIST:
            table = "artist";
            break;

         default:
            throw new IllegalArgumentException("Unknown URI " + uri);
      }

      // All rows go in one transaction. If any insert returns -1, the SQLException skips
      // setTransactionSuccessful, so endTransaction in finally rolls back the rows already written
      // and nothing from this call is kept.
      db.beginTransaction();
      try {
         for (ContentValues value : values) {

            // Passing _id as the null-column hack lets an empty ContentValues still insert a row.
            // Conflicts replace existing rows, as in insert.
            long _id = db.insertWithOnConflict(table, BaseColumns._ID, value, SQLiteDatabase.CONFLICT_REPLACE);

            if (_id == -1) {
               throw new SQLException("Failed to insert row into " + uri);
            }
         }
         db.setTransactionSuccessful();
         // Sends one notification for the whole array instead of one per row. With an empty array
         // the loop does nothing, 0 is returned, and the notification is still sent.
         getContext().getContentResolver().notifyChange(uri, null);
         // The count is the array length, since any failed row throws instead of being skipped.
         return values.length;
      }
      finally {
         db.endTransaction();
      }
   }

   @Override
   public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
      // A thrown exception, from a failing operation or an OperationApplicationException, skips
      // setTransactionSuccessful, and endTransaction then rolls back the writes made on this
      // database.
      SQLiteDatabase db = databaseHelper.getWritableDatabase();
      db.beginTransaction();
      try {
         final int numOps = operations.size();
         final ContentProviderResult[] results = new ContentProviderResult[numOps];
         for (int i = 0; i < numOps; i++) {
            // Results fill in order and the array and index are passed along, so operation i can
            // use back-references to entries 0 to i-1. For example, an insert at index 1 can take
            // the id returned by the insert at index 0.
            results[i] = operations.get(i).apply(this, results, i);
         }
         db.setTransactionSuccessful();
         return results;
      } finally {
         db.endTransaction();
      }
   }
}
