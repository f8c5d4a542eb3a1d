/*
 * Creates the local SQLite database that holds the article and article operation tables.
 * SQLiteOpenHelper calls onCreate only when the database file does not yet exist. onCreate runs
 * sql, which builds both tables, plus an index on each article ID column, from the column
 * constants in ArticleDB and ArticleOperateDB. onUpgrade has an empty body, so a higher version
 * number leaves existing tables as they are.
 */
package com.synerel.weimei.db.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.synerel.base.utils.LogUtils;

/**
 * 操作db的接口
 * 
 */
public class DBHelper extends SQLiteOpenHelper {
    private final static String TAG = DBHelper.class.getSimpleName();
    private Context mContext = null;

    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Opens DBTable.DATABASE_NAME with the default cursor factory. The version passed in is
     * compared with the stored one to decide whether onUpgrade runs.
     */
    public DBHelper(Context context, int version) {
        super(context, DBTable.DATABASE_NAME, null, version);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        sql(db);

    }

    /**
     * The article table is created first, then the operation table; each step issues its own
     * execSQL calls.
     */
    private void sql(SQLiteDatabase db) {
        createArticleTable(db);
        createArticleOperateTable(db);
    }

    private void createArticleTable(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        sql.append(" create table ");
        sql.append(ArticleDB.TABLE_NAME);
        sql.append(" ( ");
        sql.append(ArticleDB._ID);
        sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");

        sql.append(ArticleDB.ARTICLE_ID);
        // With ON CONFLICT REPLACE, inserting an article_id that already exists deletes the old
        // row and inserts the new one. A refetched article therefore overwrites its cached copy
        // and receives a fresh _id.
        sql.append(" integer UNIQUE ON CONFLICT REPLACE,");

        sql.append(ArticleDB.TITLE);
        sql.append(" varchar, ");

        sql.append(ArticleDB.SUBTITLE);
        sql.append(" varchar, ");

        sql.append(ArticleDB.SUMMARY);
        sql.append(" text, ");

        sql.append(ArticleDB.INDEX_IMAGE);
        sql.append(" varchar, ");

        sql.append(ArticleDB.PUTDATE);
        sql.append(" varchar, ");

        sql.append(ArticleDB.SOURCE);
        sql.append(" varchar); ");
        // execSQL runs a single statement, so the table and its index are sent separately, and the
        // table must come first because the index refers to it.
        db.execSQL(sql.toString());
        db.execSQL("CREATE INDEX articleindex ON " + ArticleDB.TABLE_NAME + " ( "
                + ArticleDB.ARTICLE_ID + " ); ");
        LogUtils.i(DBHelper.class, "db execSQL createArticleTable");
    }

    private void createArticleOperateTable(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        sql.append(" create table ");
        sql.append(ArticleOperateDB.TABLE_NAME);
        sql.append(" ( ");
        sql.append(ArticleOperateDB._ID);
        sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");

        sql.append(ArticleOperateDB.ARTICLE_ID);
        // Same replace rule: there is at most one operation row per article. Inserting a row with
        // only like set for an existing article replaces the whole row, so share and del become
        // null.
        sql.append(" integer UNIQUE ON CONFLICT REPLACE ,");

        sql.append(ArticleOperateDB.LIKE);
        sql.append(" integer ,");

        sql.append(ArticleOperateDB.SHARE);
        sql.append(" integer ,");

        sql.append(ArticleOperateDB.DELETE);
        sql.append(" integer); ");

        db.execSQL(sql.toString());
        db.execSQL("CREATE INDEX article_operateindex ON " + ArticleOperateDB.TABLE_NAME + " ( "
                + ArticleOperateDB.ARTICLE_ID + " ); ");
        LogUtils.i(DBHelper.class, "db execSQL createArticleOperateTable");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
