package com.synerel.weimei.module.statistics;

import android.widget.Gallery;

import com.synerel.weimei.AppTestBase;
import com.synerel.weimei.R;
import com.synerel.weimei.common.Config;
import com.synerel.weimei.common.view.PullToRefreshGallery;
import com.synerel.weimei.module.article.activity.ArticleActivity;
import com.synerel.weimei.module.article.control.ArticleControl;
import com.synerel.weimei.module.survey.activity.SurveyAgeActivity;

import org.json.JSONArray;
import org.json.JSONObject;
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
		c.pause().stop();
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "statistics.log");
		String log = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		assertTrue(log, log.contains("event\tactive_mei_agetest_chooseage\t2\t"));
		assertTrue(log, log.matches("(?s).*page\tpage_mei_agetest\t\t\\d+\t\\d+\t\\d+\t1\n.*"));
	}

	@Test
	public void likedIdsAreSentWhenHomeCloses() throws Exception {
		ActivityController<ArticleActivity> c = Robolectric.buildActivity(ArticleActivity.class).setup();
		ArticleControl control = ArticleControl.getInstance();
		waitFor(() -> control.getArticleManagerList().size() > 1);
		c.get().findViewById(R.id.collection_iv).performClick();
		int first = control.getCurrentArticleManager().getArticle_id();
		Gallery gallery = ((PullToRefreshGallery) c.get().findViewById(R.id.article_gallery)).getRefreshableView();
		gallery.setSelection(1);
		idle(100);
		c.get().findViewById(R.id.collection_iv).performClick();
		int second = control.getCurrentArticleManager().getArticle_id();
		c.pause().stop().destroy();

		String mid = Config.getInstance().getMid();
		String ids = first + "-" + second;
		waitFor(() -> {
			JSONArray actions = new JSONObject(stubState()).getJSONArray("actions");
			for (int i = 0; i < actions.length(); i++) {
				JSONObject a = actions.getJSONObject(i);
				if (mid.equals(a.optString("mars_cid")) && "like".equals(a.optString("operate"))
						&& ids.equals(a.optString("article_ids"))) {
					return true;
				}
			}
			return false;
		});
	}
}
