/*
 * Checks the version check against the stub described in the class comment. At home start, an
 * older app gets a dialog whose positive button opens the download address. An app already at the
 * latest version hears nothing at home start, but gets a toast when the about screen's check row
 * is tapped.
 */
package com.synerel.weimei.module.splash;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import com.synerel.weimei.AppTestBase;
import com.synerel.weimei.R;
import com.synerel.weimei.module.article.activity.AboutActivity;
import com.synerel.weimei.module.article.activity.ArticleActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The stub answers a download address while the app (1.0.0) is older than its latest (1.1.0), else {}. */
public class VersionCheckTest extends AppTestBase {

	@Test
	public void newerVersionAtHomeStartOpensDownloadAddress() throws Exception {
		ArticleActivity home = Robolectric.buildActivity(ArticleActivity.class).setup().get();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(home.getString(R.string.new_version_prompt), shadowOf(update).getMessage().toString());
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);
		Intent view = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://m.store.example/download/weimei-1.1.0.apk", view.getDataString());
	}

	@Test
	public void upToDateIsSilentAtHomeStartAndToastsWhenAsked() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The package's version name becomes 1.1.0, equal to the stub's latest, so the check finds
		// nothing newer.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1.0";
		Robolectric.buildActivity(ArticleActivity.class).setup();
		// The StartManager log line marks the end of the silent check; only after it can the
		// absence of a toast and a dialog be asserted.
		waitFor(() -> ShadowLog.getLogsForTag("StartManager").stream().anyMatch(l -> l.msg.contains("show toast")));
		idle(100);
		assertNull(ShadowToast.getLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		about.findViewById(R.id.check_version_rl).performClick();
		// When the check is asked for by hand, the same up-to-date answer shows a toast and no
		// dialog.
		waitFor(() -> about.getString(R.string.app_version_prompt).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
