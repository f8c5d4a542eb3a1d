/*
 * Checks that statistics are appended as tab-separated lines to statistics.log in the cache
 * directory. Picking the second age option logs an event with value 2, and leaving the age page
 * logs a page line.
 */
package com.synerel.weimei.module.statistics;

import com.synerel.weimei.AppTestBase;
import com.synerel.weimei.R;
import com.synerel.weimei.module.survey.activity.SurveyAgeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertTrue;

public class StatisticsTest extends AppTestBase {

	@Test
	public void surveyAgePageAndClickAreLogged() throws Exception {
		ActivityController<SurveyAgeActivity> c = Robolectric.buildActivity(SurveyAgeActivity.class).setup();
		c.get().findViewById(R.id.survey_item_02).performClick();
		// The log is read only after pause and stop have ended the page visit.
		c.pause().stop();
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "statistics.log");
		String log = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		assertTrue(log, log.contains("event\tactive_mei_agetest_chooseage\t2\t"));
		// (?s) lets .* span lines; the page line has an empty field, three numbers and a final 1.
		assertTrue(log, log.matches("(?s).*page\tpage_mei_agetest\t\t\\d+\t\\d+\t\\d+\t1\n.*"));
	}
}
