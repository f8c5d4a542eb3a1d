/*
 * Shows the current article of the shared ArticleControl in a pull-to-refresh web view, with
 * buttons to go back, collect, share and delete it. refreshLayout runs on creation and on each new
 * intent: it restarts page statistics and calls control.showArticleDetail. The web view loads
 * whatever URL arrives through the SHOW_ARTICLE_DETAIL local broadcast, and the response is
 * filtered through StringFilterUtil.stripFirstScript. Pulling up loads the next article and sets
 * isPullToLoad, so the next finished page ends the refresh indicator and redraws the collect icon
 * and labels. The loading label counts up to 100 percent, driven by the chrome client below 100
 * and then by LOADING_PROGRESS handler messages until the overlay hides.
 */
package com.synerel.weimei.module.article.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synerel.base.common.activity.ActivityControl;
import com.synerel.base.common.view.CustomWebView;
import com.synerel.base.file.cache.CacheCallback;
import com.synerel.base.file.cache.WebViewCache;
import com.synerel.base.utils.LogUtils;
import com.synerel.weimei.R;
import com.synerel.weimei.common.base.WMBaseActivity;
import com.synerel.weimei.common.view.CustomDialog;
import com.synerel.weimei.common.view.dialog.TipDialog;
import com.synerel.weimei.common.view.pulltorefresh.PullToRefreshBase;
import com.synerel.weimei.common.view.pulltorefresh.PullToRefreshWebView;
import com.synerel.weimei.module.article.control.ArticleControl;
import com.synerel.weimei.module.article.manager.ArticleListManager;
import com.synerel.weimei.module.article.manager.ArticleManager;
import com.synerel.weimei.module.article.utils.StringFilterUtil;
import com.synerel.weimei.module.statis.control.StatisManager;
import com.synerel.weimei.module.statistics.Event;
import com.synerel.weimei.module.statistics.Page;
import com.synerel.weimei.module.survey.activity.SurveyAgeActivity;
import com.synerel.weimei.module.survey.activity.SurveyMainActivity;
import com.synerel.weimei.module.survey.activity.SurveySkinActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 美图文章详情页
 */
public class ArticleDetailActivity extends WMBaseActivity {
    // 刷新WebViewHandler
    public static final int REFRESH_WEBVIEW = 1;
    // 正在加载
    public static final int LOADING_PROGRESS = 2;
    public static final String LOAD_NEXT_ACTION = "load_next_article";
    
    private PullToRefreshWebView mArticlePTWebView;
    private CustomWebView mArticleWebView;
    private ImageView mCollectImageView;
    private TipDialog mTipDialog;
    /**
     * Percentage shown in mLoadingTextView. The chrome client sets it while below 100, then the
     * handler steps it until it reaches 100 and resets it to 0.
     */
    private int progress = 0;
    /**
     * Set in loadNextArticle and cleared by the next finished page, which runs the refresh block
     * in onPageFinished once.
     */
    private boolean isPullToLoad = false;
    /**
     * Statistics page record for the article on screen. It is completed when loading reaches 100
     * and left on stop or before another article is shown.
     */
    private Page page;
    private ArticleControl control;
    private LinearLayout mLoadingLayout;
    private TextView mLoadingTextView;
    /**
     * Kept so that onNewIntent can dismiss a share dialog still open over the previous article.
     */
    private Dialog shareDialog;

    @Override
    public int getLayoutResId() {
        return R.layout.article_detail_activity;
    }

    @Override
    public void initView(View view) {
        mArticlePTWebView = (PullToRefreshWebView) findViewById(R.id.ptr_webview);
        mArticleWebView = (CustomWebView) mArticlePTWebView.getRefreshableView();
        mCollectImageView = (ImageView) findViewById(R.id.collection_iv);
        mLoadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        mLoadingTextView = (TextView) findViewById(R.id.loading_tv);
    }

    @Override
    public void initListener() {
        bindClickListener(R.id.image_back_iv);
        bindClickListener(R.id.collection_iv);
        bindClickListener(R.id.share_iv);
        bindClickListener(R.id.delete_iv);
        // Both receivers registered here are removed in onDestroy.
        registerBroadcast();
        mArticlePTWebView.setOnRefreshListener(new WebViewOnRefreshListener());
        mArticleWebView.setWebChromeClient(new ArticleWebChromeClient());
        mArticleWebView.setWebViewClient(new ArticleWebViewClient());
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The activity is reused for a new article, so statistics, loading label, pull-up labels
        // and collect icon are rebuilt from the control's current article.
        refreshLayout();
        if(shareDialog != null) {
            shareDialog.dismiss();
        }
        if(mTipDialog != null) {
            mTipDialog.dismiss();
        }
    }

    @Override
    public void initData(View view, Bundle savedInstanceState) {
        // control must be set before refreshLayout, which reads the current article from it.
        control = ArticleControl.getInstance();
        refreshLayout();
        // The confirm button of this dialog is the only path to deleteArticle.
        mTipDialog = new TipDialog(context, new TipDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                deleteArticle();
            }
        });
    }

    LocalBroadcastManager mLocalBroadcastManager;
    BroadcastReceiver mReceiver;

    /**
     * Registers two local receivers. mReceiver listens on this activity's LocalBroadcastManager
     * for "Share_Success" and calls CustomDialog.showFly. receiver listens on the application
     * context's manager for SHOW_ARTICLE_DETAIL.
     */
    private void registerBroadcast() {
        IntentFilter shareFilter = new IntentFilter();
        shareFilter.addAction("Share_Success");
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals("Share_Success")) {//成功
                    CustomDialog.showFly(ArticleDetailActivity.this);
                }
            }
        };
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        mLocalBroadcastManager.registerReceiver(mReceiver, shareFilter); 
        IntentFilter filter = new IntentFilter();
        filter.addAction(ArticleManager.SHOW_ARTICLE_DETAIL);
        LocalBroadcastManager.getInstance(appContext).registerReceiver(receiver, filter);
    }
    
    /**
     * Handles each SHOW_ARTICLE_DETAIL broadcast by loading its "url" extra. The load is posted to
     * the activity handler, so it runs after onReceive returns.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(ArticleManager.SHOW_ARTICLE_DETAIL.equals(action)) {
                LogUtils.i(getClass(), "receiver action show_article_detail!!!");
                final String url = intent.getStringExtra("url");
                handler.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        // Blanks the previous page first so the old article does not stay visible
                        // while the new URL loads.
                        mArticleWebView.loadUrl("about:blank");
                        LogUtils.i(getClass(), "load url:" + url);
                        // The CacheCallback lets the response body be rewritten before the web
                        // view renders it.
                        mArticleWebView.loadUrlWithToken(url, null, new CacheCallback(){
                            
                            // Strips the first <script> block from the loaded page
                            @Override
                            public InputStream shouldTransformResponse(InputStream ins, String mimeType,
                                    String encoding) {
                                InputStream stream = null;
                                if(ins != null) {
                                    try {
                                        // Reads the whole response into memory in 1 KB chunks,
                                        // because the filter works on the complete HTML string.
                                        ByteArrayOutputStream os = new ByteArrayOutputStream();
                                        byte[] buff = new byte[1024];
                                        int rc = 0;
                                        // read returns -1 at end of stream; the > 0 test also
                                        // stops on a zero-byte read.
                                        while((rc = ins.read(buff, 0, buff.length)) > 0) {
                                            os.write(buff, 0, rc);
                                        }
                                        buff = os.toByteArray();
                                        ins.close();
                                        os.close();
                                        // Decodes with the response's own encoding. A null or
                                        // unknown encoding throws, the exception is caught, and
                                        // stream stays null.
                                        String html = new String(buff, encoding);
                                        html = StringFilterUtil.stripFirstScript(html);
                                        stream = WebViewCache.stringToInputStream(html, encoding);
                                    } catch (Exception e) {
                                        LogUtils.i("shouldTransformResponse", e.getMessage());
                                    }    
                                }
                                // Null is returned when ins was null or when any step above threw.
                                return stream;
                            }
                        });
                    }
                });
    
            }
        }
    };

    @Override
    public Handler provideActivityHandler() {
        // Each LOADING_PROGRESS message adds 5 while progress is below 90 and 1 from 90 on, then
        // reposts itself after 10 ms. For example, from 80 it goes 85, 90, 91 and so on up to 100.
        // At 100 the label shows 100, progress resets to 0 and the loading overlay is hidden.
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                case LOADING_PROGRESS:
                    if (progress < 90) {
                        progress = progress + 5;
                    } else {
                        progress = progress + 1;
                    }
                    if (progress <= 100) {
                        String s = context.getResources().getString(R.string.downloaded_label).replace("#*",
                                progress + "");
                        mLoadingTextView.setText(s);
                    }
                    if (progress >= 100) {
                        progress = 0;
                        mLoadingLayout.setVisibility(View.GONE);
                    } else {
                        handler.sendEmptyMessageDelayed(LOADING_PROGRESS, 10);
                    }
                    break;
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.image_back_iv:
            back();
            break;
        case R.id.collection_iv:
            collectArticle();
            break;
        case R.id.share_iv:
            // Records the share id for statistics before opening the dialog.
            StatisManager.getInstance().addShareIds(control.getCurrentArticleManager().getArticle_id()+"");//统计
            shareDialog = CustomDialog.showArticleShare(context, control.getCurrentArticleManager().getmArticle());
            break;
        case R.id.delete_iv:
            deleteArticleWithDialog();
            break;

        default:
            break;
        }
    }

    /**
     * Finishes this screen. If ActivityControl tracks none of the three survey activities and no
     * ArticleActivity, it also starts ArticleActivity.
     */
    private void back() {
        LogUtils.i(getClass(), "ActivityControl.getInstance().getTopActivity:" + ActivityControl.getInstance().getTopActivity());
        finish();
        if(ActivityControl.getInstance().getActivityByClass(SurveyAgeActivity.class.getName()) == null && 
                ActivityControl.getInstance().getActivityByClass(SurveySkinActivity.class.getName()) == null &&
                ActivityControl.getInstance().getActivityByClass(SurveyMainActivity.class.getName()) == null &&
                ActivityControl.getInstance().getActivityByClass(ArticleActivity.class.getName()) == null) {
            startActivity(ArticleActivity.class);
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode==KeyEvent.KEYCODE_BACK) {
            // The event still reaches super.onKeyDown, so the default back handling runs after
            // back() has already called finish.
            back();
        }
        
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Leaves the previous statistics page before starting one for the current article id. Then it
     * resets the label to 0, calls showArticleDetail, and updates the pull-up labels and the
     * collect icon.
     */
    private void refreshLayout() {
        //页面统计开始接口，需要参数pageId
        if (null != page) {
            page.leave();
        }
        page = new Page("page_mei_chapterdetail");
        page.page_property(control.getCurrentArticleManager().getArticle_id()+"");
        page.start().complete();
        String s = context.getResources().getString(R.string.downloaded_label).replace("#*", 0 + "");
        mLoadingTextView.setText(s);
        control.showArticleDetail();
        setLoadingLabels();
        if (control.getCurrentArticleManager().isCollect()) {
            mCollectImageView.setBackgroundResource(R.drawable.btn_collection_down);
        } else {
            mCollectImageView.setBackgroundResource(R.drawable.btn_collection_nor);
        }
    }

    /**
     * The detail is shown and isPullToLoad set only when control.nextArticle returns true. The
     * refresh indicator is then ended by onPageFinished, not here.
     */
    private void loadNextArticle() {
    	if(null != page) {
    		page.leave();
    	}
        Event e = new Event("active_mei_nextpage");
        if (control.nextArticle(appContext)) {
        	e.start();
            control.showArticleDetail();
            isPullToLoad = true;
        }
        e.end();
    }

    private void deleteArticleWithDialog() {
        mTipDialog.show();
    }
    
    /**
     * True from control.deleteArticle refreshes the screen for whatever article the control now
     * holds as current. False finishes the activity.
     */
    private void deleteArticle(){
    	Event e = new Event("active_mei_delete");
    	e.activity_property(control.getCurrentArticleManager().getArticle_id() + "");
    	e.start();
    	StatisManager.getInstance().addDeleteIds(control.getCurrentArticleManager().getArticle_id()+"");
        if (control.deleteArticle(context)) {
            refreshLayout();
        }else {
            finish();
        } 
        e.end();
    }

    /**
     * Toggles the collected state of the current article, records a statistics event and sets the
     * matching icon. Collecting also plays the survey_scale animation. Both branches end by
     * broadcasting ARTICLE_REFRESH_LIST_ACTION, which FavoritesActivity uses to redraw its list.
     */
    private void collectArticle() {
        if(control.getCurrentArticleManager() == null) {
            return;
        }
        if (control.getCurrentArticleManager().isCollect()) {
        	Event e = new Event("active_mei_collect_cancel");
        	e.activity_property(control.getCurrentArticleManager().getArticle_id() + "");
        	e.start();
            // Only when this activity was started from FavoritesActivity is the control's index
            // decreased, and that happens before cancelCollect runs.
            if(ActivityControl.getInstance().isActivityFrom(this, FavoritesActivity.class.getName())) {
                control.decreaseIndex();
            }
            control.cancelCollect();
            StatisManager.getInstance().addDislikeIds(control.getCurrentArticleManager().getArticle_id()+"");
            mCollectImageView.setBackgroundResource(R.drawable.btn_collection_nor);
            e.end();
        } else {
        	Event e = new Event("active_mei_collect");
        	e.activity_property(control.getCurrentArticleManager().getArticle_id() + "");
        	e.start();
        	StatisManager.getInstance().addLike(control.getCurrentArticleManager().getArticle_id()+"");
            control.collect();
            mCollectImageView.setBackgroundResource(R.drawable.btn_collection_down);
            Animation survey_scale = AnimationUtils.loadAnimation(this, R.anim.survey_scale);
            mCollectImageView.startAnimation(survey_scale);
            e.end();
        }
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent(ArticleListManager.ARTICLE_REFRESH_LIST_ACTION));
    }

    /**
     * When there is a next article, the pull-up labels show its subtitle. Otherwise both labels
     * show the article_is_last string.
     */
    private void setLoadingLabels() {
        ArticleManager nextArticle = control.getNextArticle();
        if (null != nextArticle) {
            mArticlePTWebView.getLoadingLayoutProxy().setLastUpdatedLabel(nextArticle.getmArticle().getSubtitle());
            mArticlePTWebView.getLoadingLayoutProxy().setRefreshingLabel(
                    getResources().getString(R.string.article_is_loading) + nextArticle.getmArticle().getSubtitle());
        } else {
            mArticlePTWebView.getLoadingLayoutProxy().setLastUpdatedLabel(
                    getResources().getString(R.string.article_is_last));
            mArticlePTWebView.getLoadingLayoutProxy().setRefreshingLabel(
                    getResources().getString(R.string.article_is_last));
        }
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // Starts a new statistics page each time the activity becomes visible; onStop leaves it.
        page = new Page("page_mei_chapterdetail");
        page.page_property(control.getCurrentArticleManager().getArticle_id()+"");
        page.start().complete();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        page.leave();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receivers registered in registerBroadcast are removed here.
        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(receiver);
        mLocalBroadcastManager.unregisterReceiver(mReceiver);
    }

    /**
     * Pulling down does nothing. Pulling up loads the next article if the control has one;
     * otherwise the refresh indicator is ended at once.
     */
    class WebViewOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<WebView> {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {
            if (null != control.getNextArticle()) {
                loadNextArticle();
            } else {
                mArticlePTWebView.onRefreshComplete();
            }
        }
    }
    
    class ArticleWebViewClient extends WebViewClient{
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (isPullToLoad) {
                isPullToLoad = false;
                mArticlePTWebView.onRefreshComplete();
                // The current article changed in loadNextArticle, so its collect state is read
                // again here.
                if (control.getCurrentArticleManager().isCollect()) {
                    mCollectImageView.setBackgroundResource(R.drawable.btn_collection_down);
                } else {
                    mCollectImageView.setBackgroundResource(R.drawable.btn_collection_nor);
                }
                setLoadingLabels();
                mLoadingLayout.setVisibility(View.VISIBLE);
            }
		}
    }

    /**
     * Below 100, the label shows the web view's own progress and progress takes that value. At
     * 100, the handler continues counting from that value and the page statistic is marked
     * complete.
     */
    class ArticleWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (100 == newProgress) {
                handler.sendEmptyMessage(LOADING_PROGRESS);
                page.complete();
            } else {
                String s = context.getResources().getString(R.string.downloaded_label).replace("#*", newProgress + "");
                mLoadingTextView.setText(s);
                progress = newProgress;
            }
        }
    }
}
