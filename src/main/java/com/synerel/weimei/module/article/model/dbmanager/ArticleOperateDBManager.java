/*
 * Records per-article user actions (collect, uncollect, delete) in the article_operate store
 * through the content resolver. getInstance lazily creates one shared instance. The Article
 * overload reads the current row with getArticleOperateById, changes one flag, then passes the
 * whole row to the ArticleOperate overload, which always calls insert and never update. Exceptions
 * are printed and not passed on to callers.
 */
package com.synerel.weimei.module.article.model.dbmanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.synerel.base.utils.LogUtils;
import com.synerel.weimei.db.provider.ArticleOperateDB;
import com.synerel.weimei.module.article.model.entity.Article;
import com.synerel.weimei.module.article.model.entity.ArticleOperate;

public class ArticleOperateDBManager {

    /**
     * Operation codes passed as operateType to addOperateInfo(Context, Article, int).
     */
    public static final int COLLECT = 0;
    public static final int CANCEL_COLLECT = 1;
    public static final int DELETE = 2;
    private static ArticleOperateDBManager instance;

    /**
     * synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized ArticleOperateDBManager getInstance() {
        if (instance == null) {
            instance = new ArticleOperateDBManager();
        }
        return instance;
    }

    private ArticleOperateDBManager() {
    }


    public void addOperateInfo(Context ctx, ArticleOperate articleOperate) {
        try {
            // Every write is an insert, even when a row for this article_id was read earlier.
            ctx.getContentResolver().insert(ArticleOperateDB.CONTENT_URI, getContentValues(articleOperate));
            LogUtils.i(this.getClass(), " execute addOperateInfo success");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the stored state first so that changing one flag keeps the others. For example,
     * deleting a collected article keeps like at 1. Any other operateType writes the loaded state
     * back unchanged.
     */
    public void addOperateInfo(Context ctx, Article article, int operateType) {
        try {
            // When no row exists this is a fresh ArticleOperate, so the article_id must be set on
            // the next line.
            ArticleOperate ao = getArticleOperateById(ctx, article.getArticle_id());
            ao.setArticle_id(article.getArticle_id());
            switch (operateType) {
                case COLLECT:
                    ao.setLike(1);
                    break;
                case CANCEL_COLLECT:
                    ao.setLike(0);
                    break;
                case DELETE:
                    ao.setDelete(1);
                    break;
            }
            addOperateInfo(ctx, ao);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first row whose article_id matches; on no match or any failure it returns a new,
     * empty ArticleOperate and never null.
     */
    public ArticleOperate getArticleOperateById(Context ctx, int articleId) {
        ArticleOperate ao = new ArticleOperate();
        String selection = "article_id = ?";
        // The id is bound as a string argument to the ? placeholder instead of being concatenated
        // into the selection.
        String[] selectionArgs = {"" + articleId};
        Cursor cursor = null;
        try {
            cursor = ctx.getContentResolver().query(ArticleOperateDB.CONTENT_URI, null, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                ao = getArticleOperate(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ao;
    }

    /**
     * The column lookups rely on the query passing a null projection, which returns every column
     * of the row.
     */
    private ArticleOperate getArticleOperate(Cursor cursor) {
        ArticleOperate ao = new ArticleOperate();
        ao.setArticle_id(cursor.getInt(cursor.getColumnIndex("article_id")));
        ao.setDelete(cursor.getInt(cursor.getColumnIndex("del")));
        ao.setLike(cursor.getInt(cursor.getColumnIndex("like")));
        ao.setShare(cursor.getInt(cursor.getColumnIndex("share")));
        return ao;
    }

    /**
     * 获取插入需要的ContentValues
     */
    private ContentValues getContentValues(ArticleOperate articleOperate) {
        ContentValues values = new ContentValues();
        values.put("article_id", articleOperate.getArticle_id());
        values.put("like", articleOperate.getLike());
        values.put("share", articleOperate.getShare());
        values.put("del", articleOperate.getDelete());
        return values;
    }
}
