/*
 * Holds the in-memory lists of all articles and of collected articles, built from the local
 * article database. A refresh asks the server for the article list. On a reply it replaces the
 * database contents, rebuilds both lists in place, notifies the single stored listener and
 * broadcasts a refresh. ArticleManager calls collect, cancelCollect and deleteArticle here to keep
 * the lists in step with user actions.
 */
package com.synerel.weimei.module.article.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.synerel.base.common.manager.BaseManager;
import com.synerel.base.network.HttpRes;
import com.synerel.base.network.json.GsonHelper;
import com.synerel.base.network.json.JsonParser;
import com.synerel.base.taskcenter.async.HttpHandler;
import com.synerel.base.taskcenter.entity.ReqBean;
import com.synerel.base.utils.LogUtils;
import com.synerel.weimei.common.WMApplication;
import com.synerel.weimei.module.article.model.dbmanager.ArticleDBManager;
import com.synerel.weimei.module.article.model.entity.Article;
import com.synerel.weimei.module.article.model.request.ArticleRequest;
import com.synerel.weimei.module.article.model.response.ArticleList;
import com.synerel.weimei.utils.HttpUtil;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * 文章列表管理
 */
public class ArticleListManager extends BaseManager {
    /**
     * Sent after the lists are rebuilt from a server reply, and by ArticleControl after a delete.
     */
    public static final String ARTICLE_REFRESH_LIST_ACTION = "com.synerel.weimei.ARTICLE_LIST_ACTION";

    ArticleDBManager dbManager;
    /**
     * Holds only the listener from the latest refreshArticleList call; initArticleList also
     * notifies it, even when called directly.
     */
    public LoadResultListener mLoadResultListener;
    private static ArticleListManager instance;
    /**
     * 全部文章
     */
    ArrayList<ArticleManager> mAllArticleManagerList = null;
    /**
     * 收藏文章
     */
    ArrayList<ArticleManager> mCollectedArticleManagerList = null;

    private ArticleListManager(Context context, Handler handler) {
        super(context, handler);
        dbManager = new ArticleDBManager();
        mAllArticleManagerList = new ArrayList<ArticleManager>();
        mCollectedArticleManagerList = new ArrayList<ArticleManager>();
    }

    public static synchronized ArticleListManager getInstance() {
        if (instance == null) {
            instance = new ArticleListManager(WMApplication.getAppContext(), null);
        }
        return instance;
    }

    /**
     * 从服务器上加载数据并更新文章列表
     */
    public void refreshArticleList(LoadResultListener listener) {
        mLoadResultListener = listener;
        // lasttime is always "0" here.
        String lasttime = "0";
        TreeMap<String, String> data = new ArticleRequest().getArticlesParams(lasttime);
        // The reply comes back in this object's onSuccess or onError.
        HttpHandler.sendRequest("http://api.store.example/mobile/router.do", HttpUtil.GET_ARTICLE_LIST, data, this);
    }

    /**
     * 初始化或更新文章列表
     */
    public synchronized void initArticleList() {
        ArrayList<Article> allArticle = dbManager.getArticleList(appContext);
        // The lists are cleared in place rather than replaced, so references already handed to
        // ArticleControl stay valid.
        resetArticleManagerList();
        // If the database returns null or nothing, both lists stay empty but the listener still
        // gets onSuccess.
        if (allArticle != null && allArticle.size() > 0) {
            for (Article article : allArticle) {
                ArticleManager tmpArticleManager = new ArticleManager(article);
                mAllArticleManagerList.add(tmpArticleManager);
                if (article.isCollect()) {
                    mCollectedArticleManagerList.add(tmpArticleManager);
                }
            }
        }
        if (mLoadResultListener != null)
            mLoadResultListener.onSuccess();
    }

    public void resetArticleManagerList() {
        mAllArticleManagerList.clear();
        mCollectedArticleManagerList.clear();
    }

    /**
     * 根据Article的id获取其articlemanager
     */
    public ArticleManager getArticleManagerById(int articleId) {
        ArticleManager tmpArticleManager = null;
        for (ArticleManager am : mAllArticleManagerList) {
            if (am.getArticle_id() == articleId) {
                tmpArticleManager = am;
                break;
            }
        }
        return tmpArticleManager;
    }

    public ArrayList<ArticleManager> getAllArticleManagerList() {
        return mAllArticleManagerList;
    }

    public ArrayList<ArticleManager> getCollectedList() {
        return mCollectedArticleManagerList;
    }

    public void sendRefreshBroadcast() {
        Intent intent = new Intent();
        intent.setAction(ARTICLE_REFRESH_LIST_ACTION);
        // The synchronous send delivers the broadcast to the registered receivers before this
        // method returns.
        LocalBroadcastManager.getInstance(appContext).sendBroadcastSync(intent);
    }

    /**
     * 收藏一篇文章
     */
    public void collect(ArticleManager am) {
        // There is no duplicate check; collecting the same manager twice adds it twice.
        mCollectedArticleManagerList.add(am);
    }

    /**
     * 取消收藏一篇文章
     */
    public void cancelCollect(ArticleManager am) {
        // Removes the first entry that is this same object.
        mCollectedArticleManagerList.remove(am);
    }

    /**
     * 删除文章
     */
    public void deleteArticle(ArticleManager am) {
        mAllArticleManagerList.remove(am);
        mCollectedArticleManagerList.remove(am);
    }

    @Override
    public void onSuccess(Object obj, ReqBean reqMode) {
        HttpRes entity = (HttpRes) obj;
        switch (reqMode.getReqMode()) {
        case HttpUtil.GET_ARTICLE_LIST: //文章列表请求
            // "Article_List_Req" is broadcast before parsing, on success here and also in onError.
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent("Article_List_Req"));
            String json = GsonHelper.getJson(entity);
            LogUtils.i(getClass(), " getArticleList json: " + json);
            ArrayList<Article> list = JsonParser.parseJson(json, ArticleList.class);
            if (list != null) {
                LogUtils.i(getClass(), " list:" + list.toString());
                //清除数据库文章列表 进行更新
                dbManager.clearAll(appContext);
                dbManager.addArticleBatch(appContext, list);
                //更新内存中的数据
                initArticleList();
                sendRefreshBroadcast();
            } else {
                mLoadResultListener.onFailed();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onError(Object obj, ReqBean reqMode) {
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent("Article_List_Req"));
        mLoadResultListener.onFailed();
    }

    public interface LoadResultListener {
        void onSuccess();

        void onFailed();
    }
}
