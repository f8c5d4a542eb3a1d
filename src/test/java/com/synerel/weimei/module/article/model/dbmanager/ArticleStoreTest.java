/*
 * Checks that the stored article list is read through the operate table. Rows are listed newest
 * first by putdate, a collect record marks an article collected, a delete record hides it, and a
 * cancel-collect clears the mark.
 */
package com.synerel.weimei.module.article.model.dbmanager;

import android.content.Context;

import com.synerel.weimei.AppTestBase;
import com.synerel.weimei.module.article.model.entity.Article;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class ArticleStoreTest extends AppTestBase {

	private final Context ctx = RuntimeEnvironment.getApplication();
	private final ArticleDBManager db = new ArticleDBManager();
	private final ArticleOperateDBManager ops = ArticleOperateDBManager.getInstance();

	private static Article article(int id, String putdate) {
		Article a = new Article();
		a.setArticle_id(id);
		a.setPutdate(putdate);
		return a;
	}

	/** The stored list, newest first, as "id:collected" (the test's own ids only). */
	private String read() {
		StringBuilder sb = new StringBuilder();
		for (Article a : db.getArticleList(ctx)) {
			// Ids above 9000 keep other stored rows out of the string. The trim drops the last
			// space, so no match gives an empty string.
			if (a.getArticle_id() > 9000) {
				sb.append(a.getArticle_id()).append(':').append(a.isCollect()).append(' ');
			}
		}
		return sb.toString().trim();
	}

	@Test
	public void listAppliesCollectAndDeleteWrittenThroughOperateTable() {
		db.addArticleBatch(ctx, new ArrayList<>(Arrays.asList(article(9001, "1"), article(9002, "3"), article(9003, "2"))));
		// Putdates "3", "2" and "1" put the rows in the order 9002, 9003, 9001.
		assertEquals("9002:false 9003:false 9001:false", read());
		ops.addOperateInfo(ctx, article(9001, null), ArticleOperateDBManager.COLLECT);
		ops.addOperateInfo(ctx, article(9002, null), ArticleOperateDBManager.COLLECT);
		ops.addOperateInfo(ctx, article(9002, null), ArticleOperateDBManager.DELETE);
		assertEquals("9003:false 9001:true", read());
		// The deleted article's operate row still reports a like value of 1.
		assertEquals(1, ops.getArticleOperateById(ctx, 9002).getLike());
		ops.addOperateInfo(ctx, article(9001, null), ArticleOperateDBManager.CANCEL_COLLECT);
		assertEquals("9003:false 9001:false", read());
	}
}
