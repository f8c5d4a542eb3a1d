package com.synerel.weimei.module.article;

import android.app.Dialog;
import android.os.Process;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.synerel.weimei.AppTestBase;
import com.synerel.weimei.R;
import com.synerel.weimei.common.view.PullToRefreshGallery;
import com.synerel.weimei.module.article.activity.ArticleActivity;
import com.synerel.weimei.module.article.control.ArticleControl;
import com.synerel.weimei.module.article.manager.ArticleManager;
import com.synerel.weimei.module.article.model.dbmanager.ArticleDBManager;
import com.synerel.weimei.module.article.model.dbmanager.ArticleOperateDBManager;
import com.synerel.weimei.module.article.model.entity.Article;
import com.synerel.weimei.module.statistics.Event;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ArticleActivityTest extends AppTestBase {

	private ActivityController<ArticleActivity> c;
	private PullToRefreshGallery ptr;
	private final ArticleOperateDBManager ops = ArticleOperateDBManager.getInstance();

	/** Opens home and waits until the gallery holds the fetched list (and the delete animation is made, 3 s in). */
	private ArticleActivity home(int count) throws Exception {
		c = Robolectric.buildActivity(ArticleActivity.class).setup();
		ptr = c.get().findViewById(R.id.article_gallery);
		waitFor(() -> ptr.getRefreshableView().getCount() == count);
		idle(3100);
		return c.get();
	}

	private static List<Integer> ids() {
		List<Integer> ids = new ArrayList<>();
		for (ArticleManager am : ArticleControl.getInstance().getArticleManagerList()) {
			ids.add(am.getArticle_id());
		}
		return ids;
	}

	/** Drags the finger right across the home gallery by dx pixels and releases. */
	private void drag(int dx) {
		long t = SystemClock.uptimeMillis();
		float y = ptr.getHeight() / 2f;
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		for (int x = 10; x <= 10 + dx; x += 20) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 10 + dx, y, 0));
	}

	private static Article article(int id) {
		Article a = new Article();
		a.setArticle_id(id);
		a.setPutdate("1");
		return a;
	}

	@Test
	public void pullFetchesListKeepingStoredStateAndToastsWhenLatestOrOffline() throws Exception {
		android.content.Context ctx = org.robolectric.RuntimeEnvironment.getApplication();
		new ArticleDBManager().addArticleBatch(ctx, new ArrayList<>(Arrays.asList(article(9001))));
		ops.addOperateInfo(ctx, article(104), ArticleOperateDBManager.COLLECT);
		ops.addOperateInfo(ctx, article(102), ArticleOperateDBManager.DELETE);
		home(4);
		assertEquals(Arrays.asList(105, 104, 103, 101), ids());
		assertTrue(ArticleControl.getInstance().getArticleManagerList().get(1).isCollect());

		drag(60);
		assertFalse(ptr.isRefreshing());
		drag(400);
		assertTrue(ptr.isRefreshing());
		waitFor(() -> !ptr.isRefreshing());
		assertEquals(ctx.getString(R.string.article_is_latest), ShadowToast.getTextOfLatestToast());

		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "9");
		try {
			drag(400);
			waitFor(() -> !ptr.isRefreshing());
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
		idle(100);
		assertEquals(ctx.getString(R.string.please_reset_network), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(105, 104, 103, 101), ids());
	}

	@Test
	public void collectTogglesStoredStateIconsAndSentLikes() throws Exception {
		ArticleActivity a = home(5);
		ImageView fav = a.findViewById(R.id.favorites_iv);
		a.findViewById(R.id.collection_iv).performClick();
		assertEquals(1, ops.getArticleOperateById(a, 105).getLike());
		assertEquals(R.drawable.btn_favorites_exist_selector, shadowOf(fav.getDrawable()).getCreatedFromResId());
		a.findViewById(R.id.collection_iv).performClick();
		assertEquals(0, ops.getArticleOperateById(a, 105).getLike());
		assertEquals(R.drawable.btn_favorites_selector, shadowOf(fav.getDrawable()).getCreatedFromResId());

		ptr.getRefreshableView().setSelection(1);
		idle(100);
		a.findViewById(R.id.collection_iv).performClick();
		assertEquals(1, ops.getArticleOperateById(a, 104).getLike());
		int before = stubRecords("actions").length();
		c.pause().stop().destroy();
		waitFor(() -> stubRecords("actions").length() > before);
		JSONObject action = stubRecords("actions").getJSONObject(before);
		assertEquals("like", action.getString("operate"));
		assertEquals("104", action.getString("article_ids"));
	}

	@Test
	public void deleteByConfirmOrDragOntoBinStaysGoneAfterRefresh() throws Exception {
		ArticleActivity a = home(5);
		a.findViewById(R.id.delete_iv).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		d.findViewById(R.id.tips_confirm_btn).performClick();
		idle(3500);
		assertEquals(Arrays.asList(104, 103, 102, 101), ids());

		long t = SystemClock.uptimeMillis();
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, ptr.getWidth() / 2f, ptr.getHeight() / 2f, 0));
		idle(1000);
		for (int action : new int[] {DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_ENTERED, DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED}) {
			a.findViewById(R.id.delete_iv).dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).build());
		}
		idle(3500);
		assertEquals(Arrays.asList(103, 102, 101), ids());
		drag(400);
		waitFor(() -> !ptr.isRefreshing());
		assertEquals(Arrays.asList(103, 102, 101), ids());
		assertEquals(1, ops.getArticleOperateById(a, 104).getDelete());
	}

	@Test
	public void backTwiceStopsStatisticsAndEndsProcess() {
		ArticleActivity a = Robolectric.buildActivity(ArticleActivity.class).setup().get();
		File log = new File(a.getCacheDir(), "statistics.log");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(a.getString(R.string.exit_prompt), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		new Event("before_exit").start().end();
		assertTrue(log.length() > 0);
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		long size = log.length();
		new Event("after_exit").start().end();
		assertEquals(size, log.length());
	}
}
