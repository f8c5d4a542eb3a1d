/*
 * Lists the collected articles from ArticleControl under a header that shows the age and skin
 * results from SurveyMainManager. Two handler messages redraw the header and the list. Both are
 * sent once from initData and again when the matching local broadcast arrives, including the list
 * refresh sent after collecting in ArticleDetailActivity. Tapping a row sets the control's current
 * index and article, then opens ArticleDetailActivity. The control's flag is set to favorites mode
 * in initData and back to article mode on back.
 */
package com.synerel.weimei.module.article.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synerel.base.utils.LogUtils;
import com.synerel.weimei.R;
import com.synerel.weimei.common.Constants;
import com.synerel.weimei.common.base.WMBaseActivity;
import com.synerel.weimei.module.article.activity.adapter.FavoritesAdapter;
import com.synerel.weimei.module.article.control.ArticleControl;
import com.synerel.weimei.module.article.manager.ArticleListManager;
import com.synerel.weimei.module.article.manager.ArticleManager;
import com.synerel.weimei.module.statistics.Page;
import com.synerel.weimei.module.survey.activity.SurveyAgeActivity;
import com.synerel.weimei.module.survey.control.SurveyMainManager;

public class FavoritesActivity extends WMBaseActivity {
    private static final int REFRESH_SURVEY_MSG = 0x001;
    private static final int REFRESH_LISTVIEW_MSG = 0x002;
    TextView retest_TV;
    TextView surveyAge_TV;
    TextView surveySkin_TV;
    TextView title_TV;
    ListView favorites_LV;
    ArticleControl control;
    RelativeLayout headview_RL;
    FavoritesAdapter adapter = null;
    private Page page;

    @Override
    public int getLayoutResId() {
        return R.layout.favorites_activity;
    }

    @Override
    public void initView(View view) {
        favorites_LV = (ListView) findViewById(R.id.favorites_lv);
        headview_RL = (RelativeLayout) LayoutInflater.from(this)
                .inflate(R.layout.survey_headview, favorites_LV, false);
        // The header is not selectable, and it shifts every row position by one.
        favorites_LV.addHeaderView(headview_RL, null, false);
        retest_TV = (TextView) headview_RL.findViewById(R.id.survey_retest_tv);
        surveyAge_TV = (TextView) headview_RL.findViewById(R.id.survey_age_tv);
        surveySkin_TV = (TextView) headview_RL.findViewById(R.id.survey_skin_tv);
        title_TV = (TextView) findViewById(R.id.title_tv);
    }

    @Override
    protected void onStart() {
        super.onStart();
        page = new Page("page_mei_collection");
        page.start();
    }
    
    @Override
    public void initListener() {
        bindClickListener(retest_TV);
        bindClickListener(R.id.back_iv);
        favorites_LV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, ArticleDetailActivity.class);
                // position is offset by one for the list header
                control.currentIndex = position - 1;
                // ArticleDetailActivity reads its article from the control, so the current article
                // must be set before startActivity.
                control.setCurrentArticleManager(control.getArticleManagerList().get(position - 1));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void initData(View view, Bundle savedInstanceState) {
        control = ArticleControl.getInstance();
        title_TV.setText(R.string.favorites);
        // The receiver registered here is unregistered in onDestroy.
        register();
        handler.sendEmptyMessage(REFRESH_LISTVIEW_MSG);
        handler.sendEmptyMessage(REFRESH_SURVEY_MSG);
        control.setFlag(ArticleControl.FLAG_FAVORITES_ACTIVITY);
    }

    private void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.REFRESH_SURVEY_ACTION);
        filter.addAction(ArticleListManager.ARTICLE_REFRESH_LIST_ACTION);
        LocalBroadcastManager.getInstance(appContext).registerReceiver(receiver, filter);
    }

    /**
     * Maps the survey refresh action to REFRESH_SURVEY_MSG and the list refresh action to
     * REFRESH_LISTVIEW_MSG, so both redraws run in the handler.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Constants.REFRESH_SURVEY_ACTION.equals(action)) {
                handler.sendEmptyMessage(REFRESH_SURVEY_MSG);
            } else if(ArticleListManager.ARTICLE_REFRESH_LIST_ACTION.equals(action)) {
                handler.sendEmptyMessage(REFRESH_LISTVIEW_MSG);
            }
        }
    };

    @Override
    public Handler provideActivityHandler() {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                case REFRESH_SURVEY_MSG:
                    surveyAge_TV.setText(SurveyMainManager.getInstance().getAge());
                    surveySkin_TV.setText(SurveyMainManager.getInstance().getSkin());
                    break;
                case REFRESH_LISTVIEW_MSG:
                    //页面统计完成接口，需要参数pageID
                    page.complete();
                    // With a non-null list, a new adapter is built and set every time.
                    // notifyDataSetChanged is reached only when the list is null and an adapter
                    // already exists.
                    if (null != control.getArticleManagerList()) {
                        adapter = new FavoritesAdapter(context, control.getArticleManagerList(), handler);
                        favorites_LV.setAdapter(adapter);
                    } else if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        };
    }
    
    @Override
    protected void onDestroy() {
        LogUtils.i(getClass(), "execute onDestroy!!!");
        super.onDestroy();
        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(receiver);
    }
    
    @Override
    protected void onStop() {
        LogUtils.i(getClass(), "execute onStop!!!");
        super.onStop();
        page.leave();
    }

    private void back() {
        // Undoes the favorites flag set in initData before finishing.
        control.setFlag(ArticleControl.FLAG_ARTICLE_ACTIVITY);
        finish();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode==KeyEvent.KEYCODE_BACK) {
            back();
        }
        
        // The event still reaches super.onKeyDown after back() has finished the activity.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_iv:
            back();
            break;
        case R.id.survey_retest_tv:
            LogUtils.i(getClass(), "onclick surver_retest!!!");
            startActivity(SurveyAgeActivity.class);
            break;
        }
    }
}
