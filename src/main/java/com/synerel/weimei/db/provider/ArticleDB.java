/*
 * Column names and the content URI for the cached article table. DBHelper builds its table from
 * these names, and the URI joins DBTable.AUTHORITY with TABLE_NAME.
 */
package com.synerel.weimei.db.provider;

import android.net.Uri;
import android.provider.SyncStateContract;

/**
 * The _ID column comes from SyncStateContract.Columns, which extends BaseColumns.
 */
public class ArticleDB implements SyncStateContract.Columns{
	
	public static final String TABLE_NAME = "article";
		
	public static final String ARTICLE_ID = "article_id";
	
	public static final String TITLE = "title";
	
	public static final String SUBTITLE = "subtitle";
	
	public static final String SUMMARY = "summary";
	
	public static final String INDEX_IMAGE = "index_image";
	
	public static final String PUTDATE = "putdate";
	
	public static final String SOURCE = "source";
	
	public static final Uri CONTENT_URI = Uri.parse("content://" + DBTable.AUTHORITY + "/" + TABLE_NAME);
}
