/*
 * Submits feedback text to the server while a cancelable progress dialog is shown over the top
 * activity. The reply is handled in onSuccess or onError. Both show a toast and dismiss the
 * dialog, and onSuccess also closes the top activity when the server reports status 1.
 */
package com.synerel.weimei.module.article.manager;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import com.synerel.base.common.activity.ActivityControl;
import com.synerel.base.common.manager.BaseManager;
import com.synerel.base.network.HttpRes;
import com.synerel.base.network.json.GsonHelper;
import com.synerel.base.network.json.JsonParser;
import com.synerel.base.taskcenter.async.HttpHandler;
import com.synerel.base.taskcenter.entity.ReqBean;
import com.synerel.base.utils.LogUtils;
import com.synerel.base.utils.ToastUtils;
import com.synerel.weimei.R;
import com.synerel.weimei.common.WMApplication;
import com.synerel.weimei.module.article.model.request.FeedBackRequest;
import com.synerel.weimei.module.article.model.response.BaseResource;
import com.synerel.weimei.utils.DialogUtil;
import com.synerel.weimei.utils.HttpUtil;

import java.util.Map;

/**
 * 反馈模块manager
 */
public class FeedBackManager extends BaseManager {
    /**
     * A new dialog is made on each send and dismissed in the response callbacks; a second send
     * before a reply replaces this reference.
     */
    ProgressDialog pd;

    public FeedBackManager() {
        // Uses the application context and handler for toasts.
        this(WMApplication.getAppContext(), WMApplication.getHandler());
    }

    public FeedBackManager(Context context, Handler handler) {
        super(context, handler);
    }

    public void sendFeedBack(String content) {
        // The creation time is sent as a decimal millisecond string.
        long createTime = System.currentTimeMillis();
        pd = DialogUtil.getCancelableProgressDialog(ActivityControl.getInstance().getTopActivity(), "正在提交···");
        Map<String, String> data = new FeedBackRequest().getFeedBackParams(content, "" + createTime);
        HttpHandler.sendRequest("http://api.store.example/mobile/router.do", HttpUtil.POST_FEEDBACK, data, this, 0);
    }

    @Override
    public void onSuccess(Object obj, ReqBean reqMode) {
        HttpRes entity = (HttpRes) obj;
        switch (reqMode.getReqMode()) {
        case HttpUtil.POST_FEEDBACK:
            String json = GsonHelper.getJson(entity);
            LogUtils.i(getClass(), " sendFeedBack json: " + json);
            BaseResource br = JsonParser.parseJson(json, BaseResource.class);
            // Status 1 shows the default thank-you text, status 0 shows the server's message, and
            // a parse failure or any other status shows the generic send-failed text.
            if (br != null && br.getStatus() == 1) { //成功
                ToastUtils.showLongToast(appContext, handler, R.string.about_feedback_callback_default);
            } else if (br != null && br.getStatus() == 0) { //失败
                ToastUtils.showLongToast(appContext, handler, br.getMsg());
            } else { // 解析失败或其他状态
                ToastUtils.showLongToast(appContext, handler, R.string.about_feedback_send_failed);
            }
            if (br != null && br.getStatus() == 1) // 失败时留在反馈页，保留已填内容
                ActivityControl.getInstance().getTopActivity().finish();
            // The dialog is closed only after the toast and the optional finish.
            pd.dismiss();
            break;
        default:
            break;
        }
    }

    @Override
    public void onError(Object obj, ReqBean reqMode) {
        // On a network error the dialog is closed and the activity stays open, so the typed text
        // is kept.
        ToastUtils.showLongToast(appContext, handler, R.string.network_exception);
        pd.dismiss();
    }
}
