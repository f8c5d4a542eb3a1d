/*
 * Short-lived routing screen started by tapping a push notification. It reads the type, value and
 * push id extras written by PushCallbackImp, reports the open to the push server, starts the
 * matching article screen and finishes itself within the same onCreate. Type 1 opens the article
 * list unless it is already on top. Type 2 opens the detail of the article whose id is the value.
 * Any other type, including a missing extra read as 0, opens the list.
 */
package com.synerel.weimei.module.push.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.synerel.base.common.activity.ActivityControl;
import com.synerel.base.network.HttpRes;
import com.synerel.base.network.json.GsonHelper;
import com.synerel.base.taskcenter.async.HttpHandler;
import com.synerel.base.taskcenter.callback.OnLoadListener;
import com.synerel.base.taskcenter.entity.ReqBean;
import com.synerel.base.utils.LogUtils;
import com.synerel.weimei.common.Config;
import com.synerel.weimei.common.base.BaseParams;
import com.synerel.weimei.module.article.activity.ArticleActivity;
import com.synerel.weimei.module.article.activity.ArticleDetailActivity;
import com.synerel.weimei.module.article.control.ArticleControl;
import com.synerel.weimei.module.article.manager.ArticleManager;
import com.synerel.weimei.utils.Utils;

import java.util.Map;

public class NotificationActionActivity extends Activity {

    /**
     * Extra keys shared with PushCallbackImp.notification; renaming one here breaks the lookup on
     * the other side.
     */
    public static final String TYPE = "type";
    public static final String VALUE = "value";
    public static final String PUSH_ID = "push_id";
    public static final String FROM_PUSH = "from_push";
    public static final String PAGE_ACTION = "page_action";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String pushId = intent.getStringExtra(PUSH_ID);
        int t = intent.getIntExtra(TYPE, 0);
        String v = intent.getStringExtra(VALUE);
        // Reported before routing, so every tap counts as an open even when no screen is started.
        statisticsOpenMessage(pushId);
        switch (t) {
            case 1:
                // Compares class names of the top activity tracked by ActivityControl; when the
                // list is already showing, nothing is started and this activity simply finishes.
                if (ActivityControl.getInstance().getTopActivity() != null && ActivityControl
                        .getInstance().getTopActivity().getClass().getName()
                        .equals(ArticleActivity.class.getName())) {
                    // 文章列表已在最上层，无需再打开
                } else {
                    ArticleControl.getInstance().setFlag(ArticleControl.FLAG_ARTICLE_ACTIVITY);
                    Intent articleListIntent = new Intent();
                    articleListIntent.setClass(this, ArticleActivity.class);
                    // CLEAR_TASK with NEW_TASK discards the existing task, so the list starts as
                    // the only activity of a fresh task; the same launch is repeated for an empty
                    // type-2 value and for unknown types.
                    articleListIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(articleListIntent);
                }
                break;
            case 2:
                LogUtils.i(getClass(), "goto detailActivity value:" + v);
                ArticleControl.getInstance().setFlag(ArticleControl.FLAG_ARTICLE_ACTIVITY);
                // v must hold a decimal article id such as "42"; Integer.parseInt throws
                // NumberFormatException for any other text, and nothing here catches it.
                if (Utils.isNotNull(v)) {
                    int articleId = Integer.parseInt(v);
                    // The id is looked up only among the managers ArticleControl already holds,
                    // which is why type 2 pushes wait for a list refresh before notifying; an
                    // unknown id opens nothing.
                    ArticleManager am = ArticleControl.getInstance().getArticleManagerById(articleId);
                    if (am != null) {
                        // The current manager and index must be set before the detail activity
                        // starts, because the detail intent itself carries no extras.
                        ArticleControl.getInstance().setCurrentArticleManager(am);
                        int index = ArticleControl.getInstance().getIndex(am);
                        ArticleControl.getInstance().setCurrentIndex(index);
                        // Unlike the list launches, this adds no flags, so the existing activities
                        // stay below the detail screen.
                        Intent intentDetail = new Intent(this, ArticleDetailActivity.class);
                        startActivity(intentDetail);
                    } else {
                        // Push带过来的文章ID找不到对应的文章
                        LogUtils.e(getClass(), "error am ==null!!!!!!!");
                    }
                } else {
                    Intent articleListIntent = new Intent();
                    articleListIntent.setClass(this, ArticleActivity.class);
                    articleListIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(articleListIntent);
                }
                break;
            default:
                Intent articleListIntent = new Intent();
                articleListIntent.setClass(this, ArticleActivity.class);
                articleListIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(articleListIntent);
                break;
        }

        // Finishing right away keeps this routing activity out of the back stack.
        finish();
    }

    /**
     * 上报推送消息被打开
     */
    public void statisticsOpenMessage(String pushId) {
        // Sends push_id and the device token from Config as the request data.
        BaseParams params = new BaseParams();
        Map<String, String> data = params.put("push_id", pushId)
                .put("device_token", Config.getInstance().getMid()).getData();
        String url = "http://mp.push.example/apns/message_open?";
        HttpHandler.sendRequest(url, 0, data,
                new OnLoadListener() {

                    @Override
                    public void onSuccess(Object entity, ReqBean reqModel) {

                        // A success is only logged after entity is cast to HttpRes, and onError
                        // ignores failures, so a lost report is neither retried nor surfaced.
                        HttpRes result = (HttpRes) entity;
                        String jsonResult = GsonHelper.getJson(result);
                        LogUtils.i(getClass(), "statisticsOpenMessage json: " + jsonResult);


                    }

                    @Override
                    public void onError(Object entity, ReqBean reqModel) {

                    }

                });
    }
}
