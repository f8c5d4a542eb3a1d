/*
 * Keeps the single list of articles that the article screens page through, switching between all
 * articles and collected articles according to flag. It also tracks the current index and the
 * current ArticleManager. The constructor starts a server refresh and then loads the local
 * database through ArticleListManager. Each successful load runs init, which points
 * mArticleManagerList at one of ArticleListManager's lists and recomputes the current article. The
 * navigation and delete methods move currentIndex within that list and send local broadcasts so
 * the screens can redraw.
 */
package com.synerel.weimei.module.article.control;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.synerel.base.common.controller.BaseController;
import com.synerel.base.utils.LogUtils;
import com.synerel.weimei.module.article.activity.ArticleActivity;
import com.synerel.weimei.module.article.manager.ArticleListManager;
import com.synerel.weimei.module.article.manager.ArticleManager;

import java.util.ArrayList;

/**
 * 文章列表
 */
public class ArticleControl extends BaseController {
    /**
     * 文章列表
     */
    public static final int FLAG_ARTICLE_ACTIVITY = 0;
    /**
     * 收藏列表
     */
    public static final int FLAG_FAVORITES_ACTIVITY = 1;
    /**
     * After init this is the same list object as ArticleListManager's all-list or collected-list,
     * not a copy. Deletions and collect changes made there show up here without calling init
     * again.
     */
    public ArrayList<ArticleManager> mArticleManagerList = new ArrayList<ArticleManager>();
    /**
     * Position of the current article in mArticleManagerList; init clamps it to the last element
     * when the list has shrunk.
     */
    public int currentIndex;
    public int flag;
    private static ArticleControl instance;
    /**
     * 当前的文章
     */
    private ArticleManager mCurrentArticleManager;
    /**
     * 切换到收藏列表前备份的文章列表索引，返回文章列表时恢复
     */
    private int defIndex = 0;
    private ArticleListManager articleListManager = ArticleListManager.getInstance();

    /**
     * The order matters: refreshArticleList registers the listener first, and initArticleList then
     * reads the database and calls that listener's onSuccess. As a result init already runs once
     * during construction, before the network reply arrives.
     */
    private ArticleControl() {
        refreshArticleList();
        articleListManager.initArticleList();
    }

    /**
     * Lazily creates the single instance; synchronized so two threads cannot both construct it.
     */
    public static synchronized ArticleControl getInstance() {
        if (instance == null) {
            instance = new ArticleControl();
        }
        return instance;
    }

    public ArrayList<ArticleManager> getArticleManagerList() {
        return mArticleManagerList;
    }

    public ArticleManager getCurrentArticleManager() {
        return mCurrentArticleManager;
    }

    public void setCurrentArticleManager(ArticleManager am) {
        this.mCurrentArticleManager = am;
    }

    public ArrayList<ArticleManager> getCollectArticleManagerList() {
        return articleListManager.getCollectedList();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int index) {
        this.currentIndex = index;
    }

    public void decreaseIndex() {
        currentIndex--;
    }

    /**
     * Switching screens always re-inits with isClear true, so the index is saved or restored as
     * described in init.
     */
    public void setFlag(int flag) {
        this.flag = flag;
        init(true);
    }

    /**
     * Example: viewing all articles at index 5, then switching to favorites sets defIndex=5 and
     * currentIndex=0. Switching back restores 5. If the all-list now has 3 items, the index is
     * clamped to 2. With isClear false the index is kept as is.
     */
    public ArticleControl init(boolean isClear) {
        switch (flag) {
        case FLAG_ARTICLE_ACTIVITY:
            if (isClear) {
                currentIndex = defIndex;
            }
            setArticleList(articleListManager.getAllArticleManagerList());
            break;
        case FLAG_FAVORITES_ACTIVITY:
            if (isClear) {
                defIndex = currentIndex;
                currentIndex = 0;
            }
            setArticleList(articleListManager.getCollectedList());
            break;
        default:
            break;
        }
        // On an empty list mCurrentArticleManager keeps whatever value it had before.
        if (mArticleManagerList.size() > 0) {
            if (currentIndex >= mArticleManagerList.size()) {
                currentIndex = mArticleManagerList.size() - 1;
            }
            mCurrentArticleManager = mArticleManagerList.get(currentIndex);
        }
        return this;
    }

    public void setArticleList(ArrayList<ArticleManager> list) {
        this.mArticleManagerList = list;
    }

    public void selAllArticle() {

    }

    /**
     * 加载数据库建立文章list
     */
    public void refreshArticleList() {
        articleListManager.refreshArticleList(new ArticleListManager.LoadResultListener() {
            @Override
            public void onFailed() {
            }

            @Override
            public void onSuccess() {
                // After a load, only the all-articles mode restores defIndex; favorites mode keeps
                // its index.
                init(flag == FLAG_ARTICLE_ACTIVITY);
            }
        });
    }

    /**
     * 根据Article的id获取其articlemanager
     */
    public ArticleManager getArticleManagerById(int id) {
        LogUtils.i(this.getClass(), "mArticleManagerList:" + mArticleManagerList.size());
        ArticleManager tmpArticleManager = null;
        for (ArticleManager am : mArticleManagerList) {
            LogUtils.i(this.getClass(), "id:" + am.getArticle_id());
            if (am.getArticle_id() == id) {
                tmpArticleManager = am;
                break;
            }
        }
        return tmpArticleManager;
    }

    /**
     * 根据文章管理者对象获取其所在的索引
     */
    public int getIndex(ArticleManager am) {
        // ArticleManager does not override equals, so this matches by identity and returns -1 for
        // an object not in the list.
        return mArticleManagerList.indexOf(am);
    }

    /**
     * 下拉刷新 更新数据
     */
    public void pullToRefreshArticleList(final ArticleListManager.LoadResultListener callback) {
        // Same reload as refreshArticleList, but init runs before the caller's callback, so the
        // callback sees the updated index and current article.
        articleListManager.refreshArticleList(new ArticleListManager.LoadResultListener() {
            @Override
            public void onFailed() {
                if (callback != null)
                    callback.onFailed();
            }

            @Override
            public void onSuccess() {
                init(flag == FLAG_ARTICLE_ACTIVITY);
                if (callback != null)
                    callback.onSuccess();
            }
        });
    }

    /**
     * 显示当前文章详情
     */
    public void showArticleDetail() {
        // This needs a current article; deleteArticle sets it to null once the list is empty.
        mCurrentArticleManager.getArticleDetail();
    }

    /**
     * 收藏当前文章
     */
    public void collect() {
        mCurrentArticleManager.collect();
    }

    /**
     * 取消收藏当前文章
     */
    public void cancelCollect() {
        mCurrentArticleManager.cancelCollect();
    }

    /**
     * 删除当前文章，返回当前索引处是否还有文章
     */
    public boolean deleteArticle(Context context) {
        // deleteArticle removes the manager from both shared lists, so mArticleManagerList has
        // already shrunk here. The article that followed now sits at currentIndex.
        if (mCurrentArticleManager != null) {
            mCurrentArticleManager.deleteArticle();
        }
        // Shifts defIndex back by only one step, which is enough because each call deletes a
        // single article.
        if (defIndex >= articleListManager.getAllArticleManagerList().size()) {
            //默认索引超出列表范围时向前移动一位
            defIndex--;
        }
        // Example: 4 articles, index 3 deleted, size becomes 3, so hasNext is false and the index
        // drops to 2. If the only article is deleted, the index goes to -1, is reset to 0, and the
        // current article becomes null.
        boolean hasNext = (currentIndex >= 0 && currentIndex < mArticleManagerList.size());
        if (hasNext) {
            mCurrentArticleManager = mArticleManagerList.get(currentIndex);
        } else {
            currentIndex--;
            if (currentIndex < 0) {
                currentIndex = 0;
                mCurrentArticleManager = null;
            } else {
                mCurrentArticleManager = mArticleManagerList.get(currentIndex);
            }
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ArticleListManager.ARTICLE_REFRESH_LIST_ACTION));
        return hasNext;
    }

    /**
     * 下一篇文章，返回是否有下一篇
     */
    public boolean nextArticle(Context context) {
        // The SELECTED_INDEX_CHANGE broadcast is sent only when the index actually moves.
        boolean hasNext = currentIndex + 1 < mArticleManagerList.size();
        if (hasNext) {
            currentIndex++;
            mCurrentArticleManager = mArticleManagerList.get(currentIndex);

            Intent intent = new Intent();
            intent.setAction(ArticleActivity.SELECTED_INDEX_CHANGE);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
        return hasNext;
    }

    /**
     * 返回下一篇文章的对象；为空代表不存在
     */
    public ArticleManager getNextArticle() {
        // Looks at the next article without changing currentIndex.
        if (currentIndex + 1 < mArticleManagerList.size()) {
            return mArticleManagerList.get(currentIndex + 1);
        }
        return null;
    }
}
