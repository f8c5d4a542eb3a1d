/*
 * Walks the survey flow. The age screen passes the chosen age to the skin screen, which passes
 * both answers to the main screen. The main screen's commit saves the answers in shared
 * preferences, posts them to the stub and opens the article list. When the favourites screen was
 * built first, commit only closes the main screen, and retest restarts at the age step. Answers
 * are compared with the tapped buttons' own text.
 */
package com.synerel.weimei.module.survey;

import android.app.Activity;
import android.content.Intent;

import com.synerel.weimei.AppTestBase;
import com.synerel.weimei.R;
import com.synerel.weimei.module.article.activity.ArticleActivity;
import com.synerel.weimei.module.article.activity.FavoritesActivity;
import com.synerel.weimei.module.survey.activity.SurveyAgeActivity;
import com.synerel.weimei.module.survey.activity.SurveyMainActivity;
import com.synerel.weimei.module.survey.activity.SurveySkinActivity;
import com.synerel.weimei.module.survey.dao.shared.SharedUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SurveyTest extends AppTestBase {

	/** Taps the option, lets the animations and the 2 s delay run, and returns the next screen's intent. */
	private Intent choose(Activity a, int id) {
		a.findViewById(id).performClick();
		idle(5000);
		assertTrue(a.isFinishing());
		return shadowOf(a).getNextStartedActivity();
	}

	private Activity main(String age, String skin) {
		// Builds the main screen straight from age and skin extras, skipping the first two steps.
		return Robolectric.buildActivity(SurveyMainActivity.class, new Intent().putExtra("age", age).putExtra("skin", skin)).setup().get();
	}

	@Test
	public void ageThenSkinThenCommitSavesLocallyAndOnServerAndOpensList() throws Exception {
		Activity age = Robolectric.buildActivity(SurveyAgeActivity.class).setup().get();
		String ageText = ((android.widget.Button) age.findViewById(R.id.survey_item_02)).getText().toString();
		Intent toSkin = choose(age, R.id.survey_item_02);
		assertEquals(SurveySkinActivity.class.getName(), toSkin.getComponent().getClassName());
		assertEquals(ageText, toSkin.getStringExtra("age"));

		Activity skin = Robolectric.buildActivity(SurveySkinActivity.class, toSkin).setup().get();
		// The skin screen is idled 2 s after setup, before its option is read and tapped.
		idle(2000);
		String skinText = ((android.widget.Button) skin.findViewById(R.id.survey_item_03)).getText().toString();
		Intent toMain = choose(skin, R.id.survey_item_03);
		assertEquals(SurveyMainActivity.class.getName(), toMain.getComponent().getClassName());

		Activity main = Robolectric.buildActivity(SurveyMainActivity.class, toMain).setup().get();
		// Counting the stub's survey records first lets the new record be found at index before.
		int before = stubRecords("surveys").length();
		main.findViewById(R.id.commit_bt).performClick();
		assertEquals(ArticleActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(ageText, SharedUtil.getAge(main));
		assertEquals(skinText, SharedUtil.getSkin(main));
		// Posting to the stub is asynchronous, unlike the local save checked just above.
		waitFor(() -> stubRecords("surveys").length() > before);
		JSONObject survey = stubRecords("surveys").getJSONObject(before);
		assertEquals(ageText, survey.getString("age"));
		assertEquals(skinText, survey.getString("skin"));
	}

	@Test
	public void commitFromFavoritesOnlyClosesAndRetestStartsOver() {
		// A favourites screen built first makes commit only close, with no next screen started.
		Robolectric.buildActivity(FavoritesActivity.class).setup();
		Activity main = main("20-25", "dry");
		main.findViewById(R.id.commit_bt).performClick();
		assertTrue(main.isFinishing());
		assertNull(shadowOf(main).getNextStartedActivity());

		main = main("20-25", "dry");
		main.findViewById(R.id.survey_retest_tv).performClick();
		assertTrue(main.isFinishing());
		// Retest from the main screen finishes it and starts the age survey again.
		assertEquals(SurveyAgeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
