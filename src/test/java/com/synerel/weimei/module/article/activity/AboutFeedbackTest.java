/*
 * Covers the about screen, whose version label is a default prefix plus the app's version name,
 * and whose recommend and feedback rows open the share picker and the feedback form. The feedback
 * test checks the length rule at its edges. An empty submit does nothing, 200 characters are
 * refused with a toast, and 199 characters are sent, finish the screen and reach the stub server.
 */
package com.synerel.weimei.module.article.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.synerel.weimei.AppTestBase;
import com.synerel.weimei.R;
import com.synerel.weimei.module.share.ShareActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AboutFeedbackTest extends AppTestBase {

	@Test
	public void aboutShowsVersionAndOpensPickerAndFeedback() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals(about.getString(R.string.about_version_default) + "1.0.0",
				((TextView) about.findViewById(R.id.ver_tv)).getText().toString());
		about.findViewById(R.id.recommend_rl).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		assertTrue(picker.isShowing());
		picker.findViewById(R.id.wb_share).performClick();
		assertEquals(ShareActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
		about.findViewById(R.id.feedback_rl).performClick();
		assertEquals(FeedBackActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void feedbackSendsUpTo199CharsIgnoresEmptyAndRefuses200() throws Exception {
		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		EditText text = feedback.findViewById(R.id.description_et);
		View submit = feedback.findViewById(R.id.submit_iv);
		submit.performClick();
		idle(500);
		// An empty description shows no toast at all.
		assertNull(ShadowToast.getLatestToast());

		String unique = "feedback-" + UUID.randomUUID();
		// "feedback-" plus a 36-character UUID is 45 characters; adding "-long" and 200 x's makes
		// 250, cut to exactly 200.
		text.setText((unique + "-long" + "x".repeat(200)).substring(0, 200));
		submit.performClick();
		idle(100);
		assertEquals(feedback.getString(R.string.about_feedback_character_limit), ShadowToast.getTextOfLatestToast());

		// 45 characters plus 200 x's, cut to 199, which is one under the refused length.
		String content = (unique + "x".repeat(200)).substring(0, 199);
		text.setText(content);
		submit.performClick();
		waitFor(feedback::isFinishing);
		assertEquals(feedback.getString(R.string.about_feedback_callback_default), ShadowToast.getTextOfLatestToast());
		// Two toasts in all, the limit warning and the sent callback; the empty submit added none.
		assertEquals(2, ShadowToast.shownToastCount());
		String state = stubState();
		assertTrue(state.contains(content));
		// Only the accepted text reached the stub; the refused one never did.
		assertFalse(state.contains(unique + "-long"));
	}
}
