/*
 * Column names and the content URI for the per-article operation table. DBHelper creates it with
 * one row per article ID, holding like, share and delete values as integers.
 */
package com.synerel.weimei.db.provider;

import android.net.Uri;
import android.provider.SyncStateContract;

public class ArticleOperateDB implements SyncStateContract.Columns{
	/**
	 * 表名
	 */
	public static final String TABLE_NAME = "article_operate";
	/**
	 * 字段
	 */
	public static final String ARTICLE_ID = "article_id";
	
	public static final String LIKE = "like"; //赞操作
	public static final String SHARE = "share"; //分享操作
	public static final String DELETE = "del"; //删除当前该条缓存性的数据
	public static final Uri CONTENT_URI = Uri.parse("content://" + DBTable.AUTHORITY + "/" + TABLE_NAME);
}
