/*
 * Serves the article and article_operate tables through a content provider. Each operation maps
 * the URI to a table name with a static matcher, then passes the selection, arguments and values
 * straight to the DBHelper's database. onCreate must run first, because it creates the helper that
 * every other method uses. Only bare table paths are registered, so any other URI throws.
 */
package com.synerel.weimei.db.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

/**
 * article和article_operate两张表的ContentProvider，authority为DBTable.AUTHORITY
 */
public class ArticleProvider extends ContentProvider {

    /**
     * With NO_MATCH as the root code, an unregistered URI matches as -1 and falls to the default
     * branch of getTable.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI(DBTable.AUTHORITY, ArticleDB.TABLE_NAME, DBTable.ARTICLE_ITEMS);
        URI_MATCHER.addURI(DBTable.AUTHORITY, ArticleOperateDB.TABLE_NAME, DBTable.ARTICLE_OPERATE_ITEMS);
    }

    private DBHelper mDBHelper;

    @Override
    public boolean onCreate() {
        // Returning true reports the provider as loaded.
        mDBHelper = new DBHelper(getContext(), DBTable.DATABASE_VERSION);
        return true;
    }

    private String getTable(Uri uri) {
        switch (URI_MATCHER.match(uri)) {
        case DBTable.ARTICLE_ITEMS:
            return ArticleDB.TABLE_NAME;
        case DBTable.ARTICLE_OPERATE_ITEMS:
            return ArticleOperateDB.TABLE_NAME;
        default:
            // Example: the article path with /5 appended throws here, because only the bare table
            // paths are registered.
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // GROUP BY and HAVING are always null, so callers can filter and sort but not group.
        return mDBHelper.getReadableDatabase().query(getTable(uri), projection, selection, selectionArgs,
                null, null, sortOrder);
    }

    /**
     * A row with an article_id already stored replaces the old one (the column is UNIQUE ON
     * CONFLICT REPLACE).
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The returned row id goes directly into the result URI; SQLiteDatabase.insert returns -1
        // when no row is inserted.
        long id = mDBHelper.getWritableDatabase().insert(getTable(uri), null, values);
        // Example: row 12 inserted through the article URI returns that URI with /12 appended.
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Per SQLiteDatabase, a null selection deletes every row of the table; the result is the
        // count of deleted rows.
        return mDBHelper.getWritableDatabase().delete(getTable(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mDBHelper.getWritableDatabase().update(getTable(uri), values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }
}
