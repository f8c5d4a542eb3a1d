/*
 * Stores articles through the content resolver and reads them back straight from the SQLite
 * database. Inserts go one by one or as a single batch, and both build their column values with
 * getContentValues. getArticleList joins article with article_operate so that each row also
 * carries its per-article like and del flags. It drops rows marked deleted and maps every
 * remaining row to an Article with getArticle. getContentValues writes no like column, so the
 * collect flag read back comes only from the joined article_operate row.
 */
package com.synerel.weimei.module.article.model.dbmanager;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.synerel.base.utils.LogUtils;
import com.synerel.weimei.db.provider.ArticleDB;
import com.synerel.weimei.db.provider.DBHelper;
import com.synerel.weimei.db.provider.DBTable;
import com.synerel.weimei.module.article.model.entity.Article;

import java.util.ArrayList;
import java.util.Comparator;

public class ArticleDBManager {

    /**
     * 批插文章
     */
    public void addArticleBatch(Context mContext, ArrayList<Article> articleList) {
        // Each article becomes one insert operation, and all of them are sent to the provider in a
        // single applyBatch call.
        ArrayList<ContentProviderOperation> cpo = new ArrayList<ContentProviderOperation>();
        try {
            for (Article article : articleList) {
                ContentValues values = getContentValues(article);
                cpo.add(ContentProviderOperation.newInsert(ArticleDB.CONTENT_URI).withValues(values).build());
            }
            // On success the result array has one entry per operation; any exception is logged and
            // swallowed, so the caller gets no failure signal.
            ContentProviderResult[] result = mContext.getContentResolver().applyBatch(DBTable.AUTHORITY, cpo);
            LogUtils.i(getClass(), "execute success count:" + result.length);
        } catch (Exception e) {
            LogUtils.e(getClass(), "execute exception:" + e.getMessage());
            e.printStackTrace();
        } finally {
            cpo.clear();
        }
    }

    public void addArticle(Context ctx, Article article) {
        try {
            ContentValues values = getContentValues(article);
            // A failed insert is only printed, never reported to the caller.
            ctx.getContentResolver().insert(ArticleDB.CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void clearAll(Context ctx) {
        try {
            // A null selection deletes every row under the article URI; count is the number of
            // rows the provider reports deleted.
            int count = ctx.getContentResolver().delete(ArticleDB.CONTENT_URI, null, null);
            LogUtils.i(getClass(), "execute clearAll Article success count:" + count);
        } catch (Exception e) {
            LogUtils.e(getClass(), "execute clearAll Article Exception:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 按发布时间倒序查询所有未删除Article
     */
    public ArrayList<Article> getArticleList(Context mContext) {
        // The database is opened directly, not through the content URI, so that the join below can
        // be passed as the table argument of query.
        DBHelper mDBHelper = new DBHelper(mContext, DBTable.DATABASE_VERSION);
        SQLiteDatabase db = mDBHelper.getReadableDatabase();

        // A left join keeps articles that have no article_operate row; for those, del and like
        // come back null.
        String table = "article left join article_operate on article.article_id = article_operate.article_id";
        ArrayList<Article> articleList = new ArrayList<>();
        // The isnull branch keeps unmatched articles: an article with del = 1 is dropped, one with
        // no operate row is kept.
        String selection = "del = 0 or del isnull";
        Cursor cursor = null;
        try {

            // _id and article_id are qualified with the table name in the projection, while
            // getArticle looks them up by their unqualified names.
            cursor = db.query(table, new String[]{"article._id",
                            "article.article_id",
                            "index_image",
                            "putdate",
                            "source",
                            "title",
                            "subtitle",
                            "summary",
                            "like"},
                    selection, null, null, null, "putdate desc ");
            // 查询并获得游标
            if (cursor != null && cursor.moveToFirst()) {
                // moveToFirst already placed the cursor on row one, so the do-while maps each row
                // exactly once, in putdate descending order.
                do {
                    Article article = getArticle(cursor);
                    articleList.add(article);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // If reading fails partway, the list returned holds the rows mapped before the
            // failure.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                // 关闭游标，释放资源
                cursor.close();
            }
            // A new DBHelper is created on every call, and its database is closed before
            // returning.
            if (db != null) {
                // 关闭数据库，释放资源
                db.close();
            }
        }

        return articleList;
    }

    /**
     * Compares the String.valueOf forms of both values, so numbers sort as text: 10 versus 9 gives
     * a negative result because "1" < "9"; if either side is null the pair counts as equal.
     */
    Comparator<Object> comparator = new Comparator<Object>() {

        @Override
        public int compare(Object lhs, Object rhs) {
            if (lhs != null && rhs != null) {
                String lhStr = String.valueOf(lhs);
                String rhStr = String.valueOf(rhs);
                return lhStr.compareTo(rhStr);
            }
            return 0;
        }
    };

    private Article getArticle(Cursor cursor) {
        Article article = new Article();
        article.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        article.setArticle_id(cursor.getInt(cursor.getColumnIndex("article_id")));
        article.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        article.setSubtitle(cursor.getString(cursor.getColumnIndex("subtitle")));
        article.setSummary(cursor.getString(cursor.getColumnIndex("summary")));
        article.setPutdate(cursor.getString(cursor.getColumnIndex("putdate")));
        article.setIndex_image(cursor.getString(cursor.getColumnIndex("index_image")));
        article.setSource(cursor.getString(cursor.getColumnIndex("source")));
        // Only a stored like of exactly 1 marks the article as collected; any other value leaves
        // it uncollected.
        article.setCollect(cursor.getInt(cursor.getColumnIndex("like")) == 1);
        return article;
    }


    /**
     * 获取插入需要的ContentValues
     */
    private ContentValues getContentValues(Article item) {
        ContentValues values = new ContentValues();
        // like is not written here; collect state lives only in article_operate.
        values.put("article_id", item.getArticle_id());
        values.put("title", item.getTitle());
        values.put("subtitle", item.getSubtitle());
        values.put("summary", item.getSummary());
        values.put("putdate", item.getPutdate());
        values.put("index_image", item.getIndex_image());
        values.put("source", item.getSource());
        return values;
    }

}
