/*
 * Drives the article detail screen under Robolectric against the shared article control singleton.
 * One test checks the loaded page, the progress label, pull-up paging and the back key. The other
 * deletes the last article through the confirm dialog. Both pick a current article first, setting
 * currentIndex and the current manager together, and only then build the activity.
 */
package com.synerel.weimei.module.article;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.synerel.weimei.AppTestBase;
import com.synerel.weimei.R;
import com.synerel.weimei.common.view.pulltorefresh.PullToRefreshWebView;
import com.synerel.weimei.module.article.activity.ArticleActivity;
import com.synerel.weimei.module.article.activity.ArticleDetailActivity;
import com.synerel.weimei.module.article.control.ArticleControl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ArticleDetailActivityTest extends AppTestBase {

	/**
	 * Polls until the web view's last loadDataWithBaseURL call used the given base URL. The null
	 * check covers the first polls, made before any page has loaded.
	 */
	private static void waitForPage(final ShadowWebView web, final String url) throws Exception {
		waitFor(() -> web.getLastLoadDataWithBaseURL() != null && url.equals(web.getLastLoadDataWithBaseURL().baseUrl));
	}

	private static void drag(View v, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		// Builds a four-event gesture 20 ms apart: DOWN at fromY, a 50 px MOVE, a MOVE to toY,
		// then UP there. Going from height-10 to 10, this is an upward swipe over almost the whole
		// view.
		float[] ys = {fromY, fromY - 50, toY, toY};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < ys.length; i++) {
			MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], 100, ys[i], 0);
			v.dispatchTouchEvent(e);
			// Each obtained event is recycled once it has been dispatched, as MotionEvent pooling
			// expects.
			e.recycle();
		}
	}

	@Test
	public void detailShowsPageAndProgressLoadsNextOnPullUpAndBackOpensList() throws Exception {
		final ArticleControl control = ArticleControl.getInstance();
		// The control fills its list asynchronously, so index 0 is read only after a current
		// manager exists.
		waitFor(() -> control.getCurrentArticleManager() != null);
		// as the home gallery's item click
		control.currentIndex = 0;
		control.setCurrentArticleManager(control.mArticleManagerList.get(0));
		ArticleDetailActivity a = Robolectric.buildActivity(ArticleDetailActivity.class).setup().get();
		PullToRefreshWebView ptr = (PullToRefreshWebView) a.findViewById(R.id.ptr_webview);
		WebView webView = ptr.getRefreshableView();
		ShadowWebView web = shadowOf(webView);
		waitForPage(web, control.mArticleManagerList.get(0).getNetUrl());
		String page = web.getLastLoadDataWithBaseURL().data;
		assertTrue(page.contains("data-id=\"" + control.mArticleManagerList.get(0).getArticle_id() + "\""));
		// The page is rewritten before loading: it must carry the article id as a data-id
		// attribute and lack the first script block.
		assertFalse("first <script> stripped", page.contains("var article"));

		web.getWebChromeClient().onProgressChanged(webView, 40);
		TextView label = (TextView) a.findViewById(R.id.loading_tv);
		// The label's "#*" placeholder takes the progress value, so at 40 the expected text is the
		// label with 40 in its place.
		assertEquals(a.getString(R.string.downloaded_label).replace("#*", "40"), label.getText().toString());
		web.getWebChromeClient().onProgressChanged(webView, 100);
		// At 100 the loading layout goes away; idling 500 ms lets any queued hiding run first.
		idle(500);
		assertEquals(View.GONE, a.findViewById(R.id.loading_layout).getVisibility());

		drag(ptr, ptr.getHeight() - 10, 10);
		// Dragging up from index 0 moves the control to index 1 and loads that article's URL.
		assertEquals(1, control.getCurrentIndex());
		waitForPage(web, control.mArticleManagerList.get(1).getNetUrl());

		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
		// Back both finishes the detail screen and starts the article list.
		assertEquals(ArticleActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void deletingLastArticleClosesDetailAndMakesPreviousCurrent() throws Exception {
		makeArticleControlAndWaitForFirstFetch();
		final ArticleControl control = ArticleControl.getInstance();
		waitFor(() -> control.getArticleManagerList().size() == 5);
		// Index 4 is the last of the five articles, so deleting it leaves the previous one, index
		// 3, current.
		control.currentIndex = 4;
		control.setCurrentArticleManager(control.mArticleManagerList.get(4));
		ArticleDetailActivity a = Robolectric.buildActivity(ArticleDetailActivity.class).setup().get();
		a.findViewById(R.id.delete_iv).performClick();
		// Delete asks for confirmation; the confirm button in the latest dialog carries it out.
		ShadowDialog.getLatestDialog().findViewById(R.id.tips_confirm_btn).performClick();
		assertTrue(a.isFinishing());
		assertEquals(4, control.getArticleManagerList().size());
		assertSame(control.mArticleManagerList.get(3), control.getCurrentArticleManager());
	}
}
