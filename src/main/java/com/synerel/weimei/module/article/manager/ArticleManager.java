/*
 * Wraps one Article and applies user actions to it. collect, cancelCollect and deleteArticle
 * update the Article's flag where relevant, update the shared ArticleListManager lists, and record
 * an operation row through ArticleOperateDBManager. getArticleDetail builds the article's page
 * address, filters the cached copy of the page if one exists, and broadcasts the address. The
 * static updateResource asks the server for the css and js versions. When checkCSSVersion or
 * checkJSVersion reports the stored copy is stale, it downloads the file and saves the version,
 * remote address and local path with SharedUtil.
 */
package com.synerel.weimei.module.article.manager;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.synerel.base.file.cache.WebViewCache;
import com.synerel.base.network.HttpRes;
import com.synerel.base.network.json.GsonHelper;
import com.synerel.base.network.json.JsonParser;
import com.synerel.base.taskcenter.async.HttpHandler;
import com.synerel.base.taskcenter.async.TaskHandler;
import com.synerel.base.taskcenter.callback.OnDownloadListener;
import com.synerel.base.taskcenter.callback.OnLoadListener;
import com.synerel.base.taskcenter.entity.ReqBean;
import com.synerel.base.utils.LogUtils;
import com.synerel.weimei.common.WMApplication;
import com.synerel.weimei.module.article.model.dbmanager.ArticleOperateDBManager;
import com.synerel.weimei.module.article.model.entity.Article;
import com.synerel.weimei.module.article.model.entity.ResourceVersion;
import com.synerel.weimei.module.article.model.request.ArticleRequest;
import com.synerel.weimei.module.article.model.response.ResourceVersions;
import com.synerel.weimei.module.article.model.shared.SharedUtil;
import com.synerel.weimei.module.article.utils.StringFilterUtil;
import com.synerel.weimei.utils.HttpUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.TreeMap;

/**
 * 文章管理
 */
public class ArticleManager {
    public static final String SHOW_ARTICLE_DETAIL = "com.synerel.weimei.SHOW_ARTICLE_DETAIL";
    ArticleOperateDBManager mArticleOperateDBManager;
    ArticleListManager mArticleListManager;
    private Article mArticle;

    /**
     * Both singletons are fetched at construction. ArticleListManager already exists here, because
     * its own initArticleList is what creates these managers.
     */
    public ArticleManager(Article article) {
        mArticleOperateDBManager = ArticleOperateDBManager.getInstance();
        mArticleListManager = ArticleListManager.getInstance();
        this.mArticle = article;
    }

    public Article getmArticle() {
        return mArticle;
    }

    /**
     * 收藏
     */
    public void collect() {
        // The in-memory flag, the collected list and the operation record are updated in that
        // order.
        mArticle.setCollect(true);
        mArticleListManager.collect(this);
        mArticleOperateDBManager.addOperateInfo(WMApplication.getAppContext(), mArticle, ArticleOperateDBManager.COLLECT);
    }

    /**
     * 取消收藏
     */
    public void cancelCollect() {
        mArticle.setCollect(false);
        mArticleListManager.cancelCollect(this);
        mArticleOperateDBManager.addOperateInfo(WMApplication.getAppContext(), mArticle, ArticleOperateDBManager.CANCEL_COLLECT);
    }

    /**
     * 删除文章
     */
    public void deleteArticle() {
        // The Article's fields stay unchanged; the manager is taken out of both lists and a DELETE
        // operation is recorded.
        mArticleListManager.deleteArticle(this);
        mArticleOperateDBManager.addOperateInfo(WMApplication.getAppContext(), mArticle, ArticleOperateDBManager.DELETE);
    }

    /**
     * 是否是本地缓存
     */
    public boolean isCache() {
        // The cache is keyed by the same address that getNetUrl builds from the article id.
        return WebViewCache.existsCache(getNetUrl(), null);
    }

    public int getArticle_id() {
        return mArticle.getArticle_id();
    }

    public boolean isCollect() {
        return mArticle.isCollect();
    }

    public String getNetUrl() {
        return "http://m.store.example/article-" + mArticle.getArticle_id() + ".html";
    }

    /**
     * 广播显示当前文章详情的请求，附带文章地址
     */
    public void getArticleDetail() {
        Intent intent = new Intent();
        intent.setAction(SHOW_ARTICLE_DETAIL);
        intent.putExtra("url", getNetUrl());
        try { // 缓存页面改用本地的css、js
            // The filtering runs before the broadcast, so the receiver loads an already rewritten
            // file. An IOException is only printed, and the broadcast is still sent.
            if (isCache()) StringFilterUtil.htmlFilter(WebViewCache.getCacheFile(getNetUrl()).getPath());
        } catch (java.io.IOException e) { e.printStackTrace(); }
        LocalBroadcastManager.getInstance(WMApplication.getAppContext()).sendBroadcast(intent);
    }

    /**
     * 设置css、js及相应版本信息
     */
    public static void updateResource() {
        LogUtils.i("ArticleDetailManager", "execute startApplication Action");
        TreeMap<String, String> data = new ArticleRequest().getResourceParams();
        // Request errors are ignored; a failed update keeps the stored versions.
        HttpHandler.sendRequest("http://api.store.example/mobile/router.do", HttpUtil.GET_RESOURCE_VERSION, data, new OnLoadListener() {
            @Override
            public void onSuccess(Object obj, ReqBean reqMode) {

                HttpRes entity = (HttpRes) obj;
                String json = GsonHelper.getJson(entity);
                LogUtils.i(this.getClass(), "resource version json:" + json);
                ArrayList<ResourceVersion> list = JsonParser.parseJson(
                                                      json, ResourceVersions.class);
                // A reply that cannot be parsed skips all downloads.
                if (list != null) {
                    LogUtils.i(this.getClass(), "list:" + list.toString());
                    final Context appContext = WMApplication.getAppContext();
                    for (final ResourceVersion rv : list) {
                        // Entries whose type is neither "css" nor "js" are skipped.
                        if (rv.getType().equals("css")) {
                            if (!checkCSSVersion(rv.getVersion())) {
                                TaskHandler.downloadResource(rv.getFile_url(), ".css",
                                new OnDownloadListener() {
                                    @Override
                                    public boolean onDownload(long fileSize,
                                                              long downloadSize) {
                                        return false;
                                    }

                                    @Override
                                    public void onFailed() {
                                        LogUtils.i(this.getClass(), "download css onFailed!!!");
                                    }

                                    @Override
                                    public void onSuccess(String filePath) {
                                        String localPath = "file://" + filePath;
                                        // Version, remote address and local path are saved only
                                        // after a successful download, so a failed download is
                                        // retried on the next update.
                                        SharedUtil.setCSSVersion(appContext, rv.getVersion());
                                        SharedUtil.setCSSVersionNetworkPath(appContext, rv.getFile_url());
                                        SharedUtil.setCSSVersionLocalPath(appContext, localPath);
                                        LogUtils.i(this.getClass(), "download css success!!!");
                                    }
                                });
                            }
                        } else if (rv.getType().equals("js")) {
                            if (!checkJSVersion(rv.getVersion())) {
                                TaskHandler.downloadResource(rv.getFile_url(), ".js",
                                new OnDownloadListener() {
                                    @Override
                                    public boolean onDownload(long fileSize,
                                                              long downloadSize) {
                                        return false;
                                    }

                                    @Override
                                    public void onFailed() {

                                    }

                                    @Override
                                    public void onSuccess(String filePath) {
                                        String localPath = "file://" + filePath;
                                        SharedUtil.setJSVersion(appContext, rv.getVersion());
                                        SharedUtil.setJSVersionNetworkPath(appContext, rv.getFile_url());
                                        SharedUtil.setJSVersionLocalPath(appContext, localPath);
                                        LogUtils.i(this.getClass(), "download js success!!!");
                                    }
                                });
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Object obj, ReqBean reqMode) {

            }
        });
    }

    /**
     * Returns true only when the offered version is non-empty, equals the stored version, and the
     * stored local file still exists. Example: server "3", stored "3", file deleted gives false,
     * so the file is downloaded again.
     */
    private static boolean checkCSSVersion(String version) {
        boolean upToDate = false;
        if (TextUtils.isEmpty(version) == false
                && version.equals(SharedUtil.getCSSVersion(WMApplication.getAppContext()))) {
            String path = SharedUtil.getCSSVersionLocalPath(WMApplication.getAppContext()).replace("file://", "");
            File localFile = new File(path);
            if (!localFile.exists()) {
                upToDate = false;
                LogUtils.i("ArticleDetailManager", "checkCSSVersion is false!");
            } else {
                upToDate = true;
                LogUtils.i("ArticleDetailManager", "checkCSSVersion is true!");
            }
        } else {
            upToDate = false;
            LogUtils.i("ArticleDetailManager", "checkCSSVersion is false!");
        }
        return upToDate;
    }

    /**
     * Same rule as checkCSSVersion, applied to the stored js version and path.
     */
    private static boolean checkJSVersion(String version) {
        boolean upToDate = false;
        if (TextUtils.isEmpty(version) == false
                && version.equals(SharedUtil.getJSVersion(WMApplication.getAppContext()))) {
            String path = SharedUtil.getJSVersionLocalPath(WMApplication.getAppContext()).replace("file://", "");
            File localFile = new File(path);
            if (!localFile.exists()) {
                upToDate = false;
                LogUtils.i("ArticleDetailManager", "checkJSVersion is false!");
            } else {
                upToDate = true;
                LogUtils.i("ArticleDetailManager", "checkJSVersion is true!");
            }
        } else {
            upToDate = false;
            LogUtils.i("ArticleDetailManager", "checkJSVersion is false!");
        }
        return upToDate;
    }
}
