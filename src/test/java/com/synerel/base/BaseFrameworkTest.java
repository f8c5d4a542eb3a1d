/*
 * Checks the base framework through the running app and the test servers. Each test lets
 * AppTestBase boot the app, calls into the managers, web view, signing, parser or image loader,
 * then uses waitFor to run the main looper while HTTP and downloads go on. Results are read back
 * from the article database, shared preferences, the shadowed web views and the image cache
 * directory. waitForResources is shared by the tests that need the start-up CSS and JS downloads
 * finished before they load pages.
 */
package com.synerel.base;

import android.content.Context;
import android.widget.ImageView;

import com.synerel.base.common.view.CustomWebView;
import com.synerel.base.file.FileManager;
import com.synerel.base.image.ImageUtil;
import com.synerel.base.network.json.JsonParser;
import com.synerel.base.taskcenter.async.HttpHandler;
import com.synerel.weimei.AppTestBase;
import com.synerel.weimei.common.base.BaseParams;
import com.synerel.weimei.module.article.manager.ArticleListManager;
import com.synerel.weimei.module.article.manager.ArticleManager;
import com.synerel.weimei.module.article.model.dbmanager.ArticleDBManager;
import com.synerel.weimei.module.article.model.entity.Article;
import com.synerel.weimei.module.article.model.request.ArticleRequest;
import com.synerel.weimei.module.article.model.response.ArticleList;
import com.synerel.weimei.module.article.model.shared.SharedUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BaseFrameworkTest extends AppTestBase {

	/**
	 * JUnit makes a new instance for each test, so this is the application booted for the current
	 * test.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	private void waitForResources() throws Exception {
		// The local paths stay empty until the start-up download has stored them, so both being
		// non-empty marks the download as done.
		waitFor(() -> !SharedUtil.getCSSVersionLocalPath(app).isEmpty() && !SharedUtil.getJSVersionLocalPath(app).isEmpty());
	}

	@Test
	public void serverCallReachesManagerOnSuccessAndOnErrorWhenServerIsDown() throws Exception {
		// Index 0 counts successes and index 1 failures; an array so the anonymous listener can
		// change them.
		final int[] successFailure = new int[2];
		ArticleListManager m = ArticleListManager.getInstance();
		m.refreshArticleList(new ArticleListManager.LoadResultListener() {
			public void onSuccess() { successFailure[0]++; }
			public void onFailed() { successFailure[1]++; }
		});
		waitFor(() -> successFailure[0] == 1);
		StringBuilder ids = new StringBuilder();
		for (Article a : new ArticleDBManager().getArticleList(app)) {
			ids.append(a.getArticle_id()).append(' ');
		}
		// The stored list must hold all five articles, in descending id order.
		assertEquals("105 104 103 102 101 ", ids.toString());

		// Passing the manager itself as the handler sends a failed connection to the same
		// listener's onFailed, while the success count has to stay at 1.
		HttpHandler.sendRequest("http://api.store.example:9/mobile/router.do", 1, new ArticleRequest().getArticlesParams("0"), m);
		waitFor(() -> successFailure[1] == 1);
		assertEquals(1, successFailure[0]);
	}

	@Test
	public void resourcesDownloadedAtStartWithVersionsAndLocalPaths() throws Exception {
		waitForResources();
		assertEquals("2", SharedUtil.getCSSVersion(app));
		assertEquals("2", SharedUtil.getJSVersion(app));
		// Each pair is a local path and the network path it came from; the file must hold exactly
		// what the server returns for that path now.
		for (String[] r : new String[][] {{SharedUtil.getCSSVersionLocalPath(app), SharedUtil.getCSSVersionNetworkPath(app)},
				{SharedUtil.getJSVersionLocalPath(app), SharedUtil.getJSVersionNetworkPath(app)}}) {
			File local = new File(r[0].replace("file://", ""));
			assertEquals(http("GET", r[1], null), new String(Files.readAllBytes(local.toPath()), "UTF-8"));
		}
	}

	@Test
	public void pageServedFromCacheAfterFirstLoadUsesLocalResources() throws Exception {
		waitForResources();
		Article article = new Article();
		article.setArticle_id(103);
		ArticleManager am = new ArticleManager(article);
		final CustomWebView first = new CustomWebView(app);
		// The first load goes to the network; its HTML still names the network CSS path, and the
		// manager marks the article as cached.
		first.loadUrlWithToken(am.getNetUrl(), null, null);
		waitFor(() -> shadowOf(first).getLastLoadDataWithBaseURL() != null);
		String original = shadowOf(first).getLastLoadDataWithBaseURL().data;
		assertTrue(original.contains(SharedUtil.getCSSVersionNetworkPath(app)));
		assertTrue(am.isCache());

		am.getArticleDetail();
		CustomWebView second = new CustomWebView(app);
		second.loadUrlWithToken(am.getNetUrl(), null, null); // from the cache at once, no request
		String page = shadowOf(second).getLastLoadDataWithBaseURL().data;
		assertTrue(page.contains("href=\"" + SharedUtil.getCSSVersionLocalPath(app) + "\""));
		assertTrue(page.contains("src=\"" + SharedUtil.getJSVersionLocalPath(app) + "\""));
		assertFalse(page.contains(SharedUtil.getCSSVersionNetworkPath(app)));
		// The cached page must equal the network page with only the CSS and JS network paths
		// swapped for their local paths.
		assertEquals("only the paths change; the lines stay", original.replace(SharedUtil.getCSSVersionNetworkPath(app),
				SharedUtil.getCSSVersionLocalPath(app)).replace(SharedUtil.getJSVersionNetworkPath(app), SharedUtil.getJSVersionLocalPath(app)), page);
	}

	@Test
	public void requestsAreSignedWithLowerHexMd5AndBadJsonParsesToNull() {
		TreeMap<String, String> data = new TreeMap<String, String>();
		data.put("b", "2");
		data.put("a", "1");
		data.put("c", null); // a missing value, sent empty, is signed as empty
		new BaseParams().makeSign(data, "s", "UTF-8"); // values in key order, then the secret: "12s"
		// makeSign writes its result back into the same map under api_sign, so the signature is
		// read from data.
		assertEquals("d084dd881a190aa5ffdf0ce21cff9509", data.get("api_sign"));
		// A truncated array and a null input both give null rather than throwing.
		assertNull(JsonParser.parseJson("[{\"article_id\":", ArticleList.class));
		assertNull(JsonParser.parseJson(null, ArticleList.class));
	}

	@Test
	public void imageBoundToTwoViewsAtOnceShowsInBoth() throws Exception {
		final List<ImageView> views = new ArrayList<ImageView>();
		for (int id = 101; id <= 105; id++) { // each stand-in image bound twice at once, as the gallery may
			for (int bind = 0; bind < 2; bind++) {
				views.add(new ImageView(app));
				// Both views of a pair request the same URL before either download has ended, so
				// the two loads overlap.
				ImageUtil.getInstance().setImageSrc(views.get(views.size() - 1), "http://img.store.example/img/" + id + ".png");
			}
		}
		waitFor(() -> views.stream().allMatch(v -> v.getDrawable() != null));
		// Five distinct URLs must leave exactly five files in the image directory; a second copy
		// of an image or a leftover partial file would raise the count.
		assertEquals(5, FileManager.getDir("image").list().length); // no temporary file left beside the cache
	}
}
