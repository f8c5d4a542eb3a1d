/*
 * Checks where the splash screen leads. The first run opens the age survey, and a second run in
 * the same test opens the article list, so state kept by the first run changes the choice.
 */
package com.synerel.weimei.module.splash;

import android.content.Intent;

import com.synerel.weimei.AppTestBase;
import com.synerel.weimei.module.article.activity.ArticleActivity;
import com.synerel.weimei.module.splash.activity.StartActivity;
import com.synerel.weimei.module.survey.activity.SurveyAgeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartActivityTest extends AppTestBase {

	private Intent splash() {
		ActivityController<StartActivity> c = Robolectric.buildActivity(StartActivity.class).setup();
		// Idling 4.1 s runs out the splash delay, so the screen has finished and started its next
		// one.
		idle(4100);
		assertTrue(c.get().isFinishing());
		return shadowOf(c.get()).getNextStartedActivity();
	}

	@Test
	public void firstRunOpensSurveyThenLaterRunsOpenArticleList() {
		assertEquals(SurveyAgeActivity.class.getName(), splash().getComponent().getClassName());
		assertEquals(ArticleActivity.class.getName(), splash().getComponent().getClassName());
	}
}
