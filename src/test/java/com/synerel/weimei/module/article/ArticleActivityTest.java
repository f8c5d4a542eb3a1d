/*
 * Drives the home screen's article gallery with touch, click, drag and key events while the app
 * talks to the test servers, then checks stored operations, the article order, toasts, dialogs,
 * records the servers received and the statistics log. home() opens the screen and waits for the
 * fetched list, ids() reads the current order from ArticleControl, and drag() plays a rightward
 * swipe that can pull for refresh. Stored collects and deletes are seeded and read through the
 * ArticleOperateDBManager held in ops.
 */
package com.synerel.weimei.module.article;

import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ImageView;

import com.synerel.weimei.AppTestBase;
import com.synerel.weimei.R;
import com.synerel.weimei.common.view.PullToRefreshGallery;
import com.synerel.weimei.module.article.activity.ArticleActivity;
import com.synerel.weimei.module.article.activity.FavoritesActivity;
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
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ArticleActivityTest extends AppTestBase {

	/**
	 * Controller of the screen opened by home(), kept so a test can pause, stop and destroy it.
	 */
	private ActivityController<ArticleActivity> c;
	private PullToRefreshGallery ptr;
	/**
	 * Taken when the test instance is made, after the previous test's singletons were cleared, so
	 * each test gets its own manager.
	 */
	private final ArticleOperateDBManager ops = ArticleOperateDBManager.getInstance();

	/** Opens home and waits until the gallery holds the fetched list (and the delete animation is made, 3 s in). */
	private ArticleActivity home(int count) throws Exception {
		c = Robolectric.buildActivity(ArticleActivity.class).setup();
		ptr = c.get().findViewById(R.id.article_gallery);
		// count is the number shown after stored deletes are left out, e.g. 4 when one of the five
		// fetched articles is deleted.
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
		// Moves go in 20 px steps: drag(60) sends moves at x = 10, 30, 50, 70, and drag(400) sends
		// 21 moves up to x = 410.
		for (int x = 10; x <= 10 + dx; x += 20) {
			// t += 10 advances the event time inside the call, so each move comes 10 ms after the
			// one before.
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
		// Article 9001 is only in the local database; the fetched list replaces it, so it is
		// absent from ids() after home().
		new ArticleDBManager().addArticleBatch(ctx, new ArrayList<>(Arrays.asList(article(9001))));
		// A collect stored before the fetch must survive it: 104 is checked as collected at index
		// 1.
		ops.addOperateInfo(ctx, article(104), ArticleOperateDBManager.COLLECT);
		// A stored delete hides 102, so the gallery shows four of the five fetched articles.
		ops.addOperateInfo(ctx, article(102), ArticleOperateDBManager.DELETE);
		home(4);
		assertEquals(Arrays.asList(105, 104, 103, 101), ids());
		assertTrue(ArticleControl.getInstance().getArticleManagerList().get(1).isCollect());

		// A 60 px drag stays below the pull distance, so no refresh starts; the 400 px drag starts
		// one.
		drag(60);
		assertFalse(ptr.isRefreshing());
		drag(400);
		assertTrue(ptr.isRefreshing());
		waitFor(() -> !ptr.isRefreshing());
		// The server returns the same list, so the refresh ends with the already-latest toast.
		assertEquals(ctx.getString(R.string.article_is_latest), ShadowToast.getTextOfLatestToast());

		ServerSocket garbage = new ServerSocket(0); // answers a reply that is no article list
		new Thread(() -> {
			try (Socket s = garbage.accept()) {
				// A 200 reply whose body is a truncated JSON array, which JsonParser turns into
				// null.
				s.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\n[{\"article_id\":".getBytes());
				s.shutdownOutput();
				s.getInputStream().readAllBytes();
			} catch (IOException e) {
			}
		}).start();
		for (int port : new int[] {9, garbage.getLocalPort()}) { // offline, then an unreadable reply
			// A proxy at this port receives every HTTP request: port 9 stands for being offline
			// and the local port answers with the bad body.
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", "" + port);
			try {
				drag(400);
				waitFor(() -> !ptr.isRefreshing());
			} finally {
				// Cleared in finally so later requests and tests go direct even when the wait
				// fails.
				System.clearProperty("http.proxyHost");
				System.clearProperty("http.proxyPort");
			}
			idle(100);
			// The failed connection and the unreadable reply must both end in the same
			// check-network toast.
			assertEquals(ctx.getString(R.string.please_reset_network), ShadowToast.getTextOfLatestToast());
			// Reset so the second pass cannot pass on the first pass's toast.
			ShadowToast.reset();
		}
		garbage.close();
		// Neither failed refresh changed the shown list.
		assertEquals(Arrays.asList(105, 104, 103, 101), ids());
	}

	@Test
	public void collectTogglesStoredStateIconsAndSentLikes() throws Exception {
		ArticleActivity a = home(5);
		ImageView fav = a.findViewById(R.id.favorites_iv);
		a.findViewById(R.id.collection_iv).performClick();
		// The first click collects the selected article, 105: like becomes 1 and the icon switches
		// to the collected one.
		assertEquals(1, ops.getArticleOperateById(a, 105).getLike());
		assertEquals(R.drawable.btn_favorites_exist_selector, shadowOf(fav.getDrawable()).getCreatedFromResId());
		// A second click undoes it: like goes back to 0 and the plain icon returns.
		a.findViewById(R.id.collection_iv).performClick();
		assertEquals(0, ops.getArticleOperateById(a, 105).getLike());
		assertEquals(R.drawable.btn_favorites_selector, shadowOf(fav.getDrawable()).getCreatedFromResId());

		// Selecting index 1 makes 104 the current article for the next click.
		ptr.getRefreshableView().setSelection(1);
		idle(100);
		a.findViewById(R.id.collection_iv).performClick();
		assertEquals(1, ops.getArticleOperateById(a, 104).getLike());
		// Number of action records before closing, so only a record sent by the close is
		// inspected.
		int before = stubRecords("actions").length();
		// The like record is expected to reach the server only after the screen is taken down.
		c.pause().stop().destroy();
		waitFor(() -> stubRecords("actions").length() > before);
		JSONObject action = stubRecords("actions").getJSONObject(before);
		assertEquals("like", action.getString("operate"));
		assertEquals("104", action.getString("article_ids"));
	}

	@Test
	public void deleteByConfirmOrDragOntoBinStaysGoneAfterRefresh() throws Exception {
		ArticleActivity a = home(5);
		// Deletes the selected article, 105, through the confirm dialog.
		a.findViewById(R.id.delete_iv).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		d.findViewById(R.id.tips_confirm_btn).performClick();
		idle(3500);
		assertEquals(Arrays.asList(104, 103, 102, 101), ids());

		long t = SystemClock.uptimeMillis(); // long press on the next item, which shows beside the selected one
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, ptr.getWidth() - 10, ptr.getHeight() / 2f, 0));
		// Holding the press for a second makes it a long press that starts a drag.
		idle(1000);
		// Dropping on the delete icon, with the events in this order, removes 103, the item beside
		// the selected one.
		for (int action : new int[] {DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_ENTERED, DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED}) {
			a.findViewById(R.id.delete_iv).dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).build());
		}
		idle(3500);
		assertEquals(Arrays.asList(104, 102, 101), ids());
		// Every remaining item view must be visible again once the drop has ended.
		for (int i = 0; i < ptr.getRefreshableView().getChildCount(); i++) {
			assertEquals(View.VISIBLE, ptr.getRefreshableView().getChildAt(i).getVisibility());
		}
		ptr.getRefreshableView().setSelection(0); // 102 took the deleted one's place; the pull starts at the first
		idle(100);
		drag(400);
		waitFor(() -> !ptr.isRefreshing());
		assertEquals(Arrays.asList(104, 102, 101), ids());
		// The delete of 103 stays stored, so the refresh leaves it out again.
		assertEquals(1, ops.getArticleOperateById(a, 103).getDelete());

		ArticleActivity b = Robolectric.buildActivity(ArticleActivity.class).setup().get(); // its delete animation is made 3 s in
		idle(100);
		b.findViewById(R.id.delete_iv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tips_confirm_btn).performClick();
		idle(3500);
		// The new screen deletes its selected article, 104, leaving 102 and 101.
		assertEquals(Arrays.asList(102, 101), ids());
	}

	@Test
	public void shareSuccessFliesOnceAndClosedScreensKeepNoReceivers() throws Exception {
		home(5);
		// Dialogs shown so far, so exactly one more is expected after the broadcast.
		int shown = ShadowDialog.getShownDialogs().size();
		LocalBroadcastManager.getInstance(c.get()).sendBroadcast(new Intent("Share_Success"));
		idle(100);
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
		c.pause().stop().destroy();
		Robolectric.buildActivity(FavoritesActivity.class).setup().pause().stop().destroy();
		// LocalBroadcastManager's private mReceivers map is read by reflection to list every
		// receiver still registered.
		Field f = LocalBroadcastManager.class.getDeclaredField("mReceivers");
		f.setAccessible(true);
		for (Object r : ((Map<?, ?>) f.get(LocalBroadcastManager.getInstance(c.get()))).keySet()) {
			String name = r.getClass().getName();
			// Receivers declared inside either activity have class names starting with that
			// activity's name, and none may remain after destroy.
			assertFalse(name, name.startsWith(ArticleActivity.class.getName()) || name.startsWith(FavoritesActivity.class.getName()));
		}
	}

	@Test
	public void backTwiceStopsStatisticsAndEndsProcess() {
		ArticleActivity a = Robolectric.buildActivity(ArticleActivity.class).setup().get();
		// The file the statistics writer appends to, in the app's cache directory.
		File log = new File(a.getCacheDir(), "statistics.log");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press is consumed and only shows the exit prompt; the process keeps
		// running.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(a.getString(R.string.exit_prompt), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		// While statistics are running, one event reaches the log at once because each record is
		// flushed.
		new Event("before_exit").start().end();
		assertTrue(log.length() > 0);
		// The second back press stops statistics and kills the process.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		long size = log.length();
		new Event("after_exit").start().end();
		// After stop the writer is cleared, so this record is dropped and the file size stays the
		// same.
		assertEquals(size, log.length());
	}
}
