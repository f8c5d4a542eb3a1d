/*
 * Checks the favourites screen. Survey answers stored in shared preferences appear in its header
 * texts, and an article marked collected in the operate table appears in the list. Tapping that
 * article opens the detail screen with it made current, and the retest link restarts the survey at
 * the age step. The collect record and the answers are written before the activity is built.
 */
package com.synerel.weimei.module.article;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.synerel.weimei.AppTestBase;
import com.synerel.weimei.R;
import com.synerel.weimei.module.article.activity.ArticleDetailActivity;
import com.synerel.weimei.module.article.activity.FavoritesActivity;
import com.synerel.weimei.module.article.control.ArticleControl;
import com.synerel.weimei.module.article.model.dbmanager.ArticleOperateDBManager;
import com.synerel.weimei.module.article.model.entity.Article;
import com.synerel.weimei.module.survey.activity.SurveyAgeActivity;
import com.synerel.weimei.module.survey.dao.shared.SharedUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FavoritesActivityTest extends AppTestBase {

	@Test
	public void showsSurveyAndCollectedArticlesOpensDetailAndRetest() throws Exception {
		SharedUtil.setAge(RuntimeEnvironment.getApplication(), "26-30");
		SharedUtil.setSkin(RuntimeEnvironment.getApplication(), "oily");
		Article collected = new Article();
		collected.setArticle_id(103);
		ArticleOperateDBManager.getInstance().addOperateInfo(RuntimeEnvironment.getApplication(), collected, ArticleOperateDBManager.COLLECT);

		// as in the app, favourites opens from the list screen once the control's first fetch has ended
		makeArticleControlAndWaitForFirstFetch();
		Activity f = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
		final ListView list = f.findViewById(R.id.favorites_lv);
		// The list fills asynchronously; a count of 2 is what the test expects once the collected
		// article is in.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("26-30", ((TextView) f.findViewById(R.id.survey_age_tv)).getText().toString());
		assertEquals("oily", ((TextView) f.findViewById(R.id.survey_skin_tv)).getText().toString());

		// Idling lets the list lay out its rows, so getChildAt(1) returns a view to click.
		idle(100);
		list.performItemClick(list.getChildAt(1), 1, list.getAdapter().getItemId(1));
		assertEquals(ArticleDetailActivity.class.getName(), shadowOf(f).getNextStartedActivity().getComponent().getClassName());
		// Position 1 is the collected article, id 103, and the click makes it current on the
		// control.
		assertEquals(103, ArticleControl.getInstance().getCurrentArticleManager().getArticle_id());

		f.findViewById(R.id.survey_retest_tv).performClick();
		assertEquals(SurveyAgeActivity.class.getName(), shadowOf(f).getNextStartedActivity().getComponent().getClassName());
	}
}
