/*
 * Checks the notification tap screen, which reads a type, a value and a push id from its intent,
 * starts a screen and finishes at once. Type 2 with an article id opens that article's detail,
 * makes it current and reports the push id to the stub. Type 1 opens the article list.
 */
package com.synerel.weimei.module.push;

import android.app.Activity;
import android.content.Intent;

import com.synerel.weimei.AppTestBase;
import com.synerel.weimei.module.article.activity.ArticleActivity;
import com.synerel.weimei.module.article.activity.ArticleDetailActivity;
import com.synerel.weimei.module.article.control.ArticleControl;
import com.synerel.weimei.module.push.activity.NotificationActionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificationActionActivityTest extends AppTestBase {

	/**
	 * Builds the tap intent, checks that the screen finished during setup, and returns the intent
	 * it started.
	 */
	private Intent open(int type, String value, String pushId) {
		Intent tap = new Intent(RuntimeEnvironment.getApplication(), NotificationActionActivity.class)
				.putExtra(NotificationActionActivity.TYPE, type).putExtra(NotificationActionActivity.VALUE, value)
				.putExtra(NotificationActionActivity.PUSH_ID, pushId);
		Activity a = Robolectric.buildActivity(NotificationActionActivity.class, tap).setup().get();
		assertTrue(a.isFinishing());
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void openReportsThePushAndRoutesType2ToThatArticleAndType1ToTheList() throws Exception {
		makeArticleControlAndWaitForFirstFetch();
		// Article 103 must already be in the control's list for type 2 to find it.
		waitFor(() -> ArticleControl.getInstance().getArticleManagerById(103) != null);
		String pushId = UUID.randomUUID().toString();

		assertEquals(ArticleDetailActivity.class.getName(), open(2, "103", pushId).getComponent().getClassName());
		assertEquals(103, ArticleControl.getInstance().getCurrentArticleManager().getArticle_id());
		// Once reported, the push id shows up in quotes in the stub's recorded state.
		waitFor(() -> stubState().contains("\"" + pushId + "\""));

		// The prefixed id keeps this push distinct from the first one.
		assertEquals(ArticleActivity.class.getName(), open(1, "", "b" + pushId).getComponent().getClassName());
	}
}
