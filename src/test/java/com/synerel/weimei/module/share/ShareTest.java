/*
 * Exercises sharing from the home screen and the about screen. The picker helper waits for the
 * current article and its cached index picture, then opens the share dialog from the home share
 * icon. The Weibo path opens ShareActivity with a target extra and prefills the title and picture.
 * It needs one submit to authorize and a second to post, after which the home screen shows the fly
 * dialog. Without WeChat, its buttons show an install prompt whose positive button opens its
 * website.
 */
package com.synerel.weimei.module.share;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import com.synerel.base.image.ImageUtil;
import com.synerel.weimei.AppTestBase;
import com.synerel.weimei.R;
import com.synerel.weimei.module.article.activity.AboutActivity;
import com.synerel.weimei.module.article.activity.ArticleActivity;
import com.synerel.weimei.module.article.control.ArticleControl;
import com.synerel.weimei.module.article.model.entity.Article;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShareTest extends AppTestBase {

	/** The home screen with its article (and picture) loaded, and the share picker opened from its share icon. */
	private Dialog picker(ArticleActivity home) throws Exception {
		waitFor(() -> ArticleControl.getInstance().getCurrentArticleManager() != null && ImageUtil.getInstance()
				.getImageCacheBitmap(ArticleControl.getInstance().getCurrentArticleManager().getmArticle().getIndex_image()) != null);
		home.findViewById(R.id.share_iv).performClick();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void weiboPostsArticleWithPictureAndHomeShowsFly() throws Exception {
		ArticleActivity home = Robolectric.buildActivity(ArticleActivity.class).setup().get();
		Dialog picker = picker(home);
		Article article = ArticleControl.getInstance().getCurrentArticleManager().getmArticle();
		picker.findViewById(R.id.wb_share).performClick();
		// Choosing a target closes the picker before the share screen starts.
		assertFalse(picker.isShowing());
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(ShareActivity.WEIBO, intent.getIntExtra("target", -1));

		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
		// The description ends with the article's title, and the picture view holds an image.
		assertTrue(((EditText) share.findViewById(R.id.description)).getText().toString().endsWith(article.getTitle()));
		assertNotNull(((ImageView) share.findViewById(R.id.picture)).getDrawable());
		share.findViewById(R.id.submit).performClick(); // first share authorizes
		// The second submit waits until the authorization toast has been shown.
		waitFor(() -> "授权成功".equals(ShadowToast.getTextOfLatestToast()));
		share.findViewById(R.id.submit).performClick(); // then posts
		waitFor(share::isFinishing);
		// The share screen finishes, and the last toast is the success message.
		assertEquals("分享成功！", ShadowToast.getTextOfLatestToast());
		idle(200);
		// Idling lets the home screen show its dialog holding the fly image.
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.fly_iv));
	}

	@Test
	public void weChatButtonsWithoutWeChatShowInstallPrompt() throws Exception {
		ArticleActivity home = Robolectric.buildActivity(ArticleActivity.class).setup().get();
		// Both WeChat buttons behave alike, and the picker is opened anew for each, since choosing
		// a target closes it.
		for (int button : new int[] {R.id.wx_share, R.id.pyq_share}) {
			picker(home).findViewById(button).performClick();
			AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(home.getString(R.string.weixin_prompt), shadowOf(prompt).getMessage().toString());
			prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle(10);
			// The positive button starts a view of the WeChat website.
			assertEquals("http://weixin.qq.com/", shadowOf(home).getNextStartedActivity().getDataString());
		}
	}

	@Test
	public void aboutRecommendOpensWeiboWithAppText() throws Exception {
		Robolectric.buildActivity(ArticleActivity.class).setup();
		waitFor(() -> ArticleControl.getInstance().getCurrentArticleManager() != null);
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		about.findViewById(R.id.recommend_rl).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.wb_share).performClick();
		Intent intent = shadowOf(about).getNextStartedActivity();
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
		// The share screen stays open, and its text is the title extra followed by the description
		// extra.
		assertFalse(share.isFinishing());
		assertEquals(intent.getStringExtra("title") + intent.getStringExtra("description"),
				((EditText) share.findViewById(R.id.description)).getText().toString());
	}
}
