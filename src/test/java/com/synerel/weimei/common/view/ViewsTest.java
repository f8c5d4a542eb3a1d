/*
 * Drives three custom views inside bare Robolectric activities and checks their visible result:
 * where a smooth scroll ends and how often it calls back, which tip dialog button runs the
 * listener, and the article scroll view's pull label.
 */
package com.synerel.weimei.common.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.synerel.weimei.AppTestBase;
import com.synerel.weimei.R;
import com.synerel.weimei.common.view.dialog.TipDialog;
import com.synerel.weimei.common.view.scrollview.ArticlePTRScrollView;
import com.synerel.weimei.common.view.scrollview.SmoothScrollView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ViewsTest extends AppTestBase {

	@Test
	public void smoothScrollEndsAtTargetAndCallsBackOnce() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		SmoothScrollView sv = new SmoothScrollView(a);
		View content = new View(a);
		// A 5000 px tall child leaves room to scroll to 700 without the scroll being clamped.
		content.setMinimumHeight(5000);
		sv.addView(content);
		a.setContentView(sv);
		// Idling lets the layout pass give the scroll view its size before the scroll starts.
		idle(100);
		final int[] calls = {0};
		sv.setScrollParamsAndScroll(0, 700, 50, () -> calls[0]++);
		waitFor(() -> calls[0] > 0); // the scroll runs on the wall clock
		assertEquals(700, sv.getScrollY());
		// A further idle gives a stray second callback time to run before the count is checked.
		idle(100);
		assertEquals(1, calls[0]);
	}

	@Test
	public void tipDialogConfirmCallsListenerAndDismissesCancelOnlyDismisses() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		final int[] confirms = {0};
		TipDialog dialog = new TipDialog(a, () -> confirms[0]++);
		dialog.show();
		dialog.findViewById(R.id.tips_confirm_btn).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(1, confirms[0]);
		// Showing the same dialog again checks that confirm only dismissed it.
		dialog.show();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.tips_cancel_btn).performClick();
		assertFalse(dialog.isShowing());
		// Cancel closes the dialog without calling the listener, so the count stays at 1.
		assertEquals(1, confirms[0]);
	}

	@Test
	public void articlePtrScrollViewShowsArticlePullLabel() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		TextView label = (TextView) new ArticlePTRScrollView(a).findViewById(R.id.pull_to_refresh_text);
		assertEquals(a.getString(R.string.article_pull_to_load_next), label.getText().toString());
	}
}
