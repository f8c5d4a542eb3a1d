package com.synerel.weimei;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.synerel.base.common.activity.ActivityControl;
import com.synerel.base.image.ImageUtil;
import com.synerel.weimei.common.Config;
import com.synerel.weimei.module.article.control.ArticleControl;
import com.synerel.weimei.module.article.manager.ArticleListManager;
import com.synerel.weimei.module.article.model.dbmanager.ArticleOperateDBManager;
import com.synerel.weimei.module.splash.control.StartManager;
import com.synerel.weimei.module.statis.control.StatisManager;
import com.synerel.weimei.module.survey.control.SurveyMainManager;
import com.synerel.weimei.push.VipsHttpPushService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: Robolectric boots WMApplication from the manifest for each test, the
 * stand-in servers of stubs/ answer the app's host names, and the app's singletons are dropped
 * after each test so the next one starts with the next application.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@After
	public void resetSingletons() throws Exception {
		Class<?>[] singletons = {Config.class, StartManager.class, StatisManager.class, ArticleOperateDBManager.class,
				ArticleListManager.class, ArticleControl.class, SurveyMainManager.class, ImageUtil.class,
				ActivityControl.class};
		for (Class<?> c : singletons) {
			setStatic(c, "instance", null);
		}
		setStatic(android.support.v4.content.LocalBroadcastManager.class, "mInstance", null);
		VipsHttpPushService.isRegisterAlarm = false;
	}

	private static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** Runs the main looper while background work (HTTP, downloads) goes on, until the condition holds or 10 s pass. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.call()) {
				return;
			}
			Thread.sleep(100);
		}
		assertTrue("condition not met in 10 s", condition.call());
	}

	/**
	 * Makes the article control and waits until its first fetch has ended: lists refilled, listener
	 * run and the refresh broadcast sent. The control's list or current article alone can't tell:
	 * its constructor also reads the stored list, which that fetch may be writing.
	 */
	protected static void makeArticleControlAndWaitForFirstFetch() throws Exception {
		final AtomicBoolean refreshed = new AtomicBoolean();
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				refreshed.set(true);
			}
		}, new IntentFilter(ArticleListManager.ARTICLE_REFRESH_LIST_ACTION));
		ArticleControl.getInstance();
		waitFor(refreshed::get);
	}

	/** Runs the main looper for the given time of the app's clock. */
	protected static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** What the stand-in servers recorded (GET /admin/state). */
	protected static String stubState() throws Exception {
		return http("GET", "http://mapi.shop.example/admin/state", null);
	}

	/** The records of one kind ("surveys", "actions", …) the stand-in servers hold, oldest first. */
	protected static JSONArray stubRecords(String kind) throws Exception {
		return new JSONObject(stubState()).getJSONArray(kind);
	}

	protected static String http(String method, String url, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod(method);
		if (body != null) {
			c.setDoOutput(true);
			OutputStream out = c.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
		}
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			bytes.write(buf, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}
}
