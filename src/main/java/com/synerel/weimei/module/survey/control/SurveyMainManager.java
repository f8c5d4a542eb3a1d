/*
 * Keeps the user's survey answers, age and skin, and sends them to the server. One shared instance
 * is built lazily from the application context. saveSurvey sends the request with this manager as
 * the callback, then caches both values in memory and, through SharedUtil, in preferences. The
 * getters read memory first and fall back to preferences, so the answers survive a restart.
 */
package com.synerel.weimei.module.survey.control;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.synerel.base.common.manager.BaseManager;
import com.synerel.base.network.HttpRes;
import com.synerel.base.network.json.GsonHelper;
import com.synerel.base.taskcenter.async.HttpHandler;
import com.synerel.base.taskcenter.entity.ReqBean;
import com.synerel.base.utils.LogUtils;
import com.synerel.weimei.common.WMApplication;
import com.synerel.weimei.module.survey.dao.request.SurveyRequest;
import com.synerel.weimei.module.survey.dao.shared.SharedUtil;
import com.synerel.weimei.utils.HttpUtil;

import java.util.Map;

/**
 * @Description: 关于调查问卷的manager
 */
public class SurveyMainManager extends BaseManager {
    private static SurveyMainManager instance;
    
    private String age;
    private String skin;
    
    private SurveyMainManager(Context context, Handler mHandler) {
        super(context, mHandler);
    }
    
    /**
     * The Handler is created on the thread of the first caller, so that thread needs a Looper.
     */
    public synchronized static SurveyMainManager getInstance() {
        if (instance == null)
            instance = new SurveyMainManager(WMApplication.getAppContext(),
                    new Handler());
        return instance;
    }

    /**
     * Both values are stored locally as soon as the request is sent, whatever the server later
     * replies.
     */
    public void saveSurvey(String age, String skin){
        Map<String, String> params = new SurveyRequest().getSaveSurveyParams(age, skin);
        // 请求模式 2：保存问卷
        HttpHandler.sendRequest(HttpUtil.URL_HEADER, HttpUtil.GET_SAVE_SURVEY, params, this);
        
        //自己存一份
        setAge(age);
        setSkin(skin);
    }
    
    /**
     * 获取当前的年龄 
     */
    public String getAge() {
        // An empty field, as after a restart, is refilled from preferences. If nothing was ever
        // saved it stays empty, and preferences are read again on every call.
        if (TextUtils.isEmpty(age))
            age =  SharedUtil.getAge(appContext);  
        return age;
    }

    public void setAge(String  age) {
        SharedUtil.setAge(appContext,age);
        this.age = age;
    }
    
    /**
     * 获取当前的肤质
     */
    public String getSkin() {
        if (TextUtils.isEmpty(skin))
            skin = SharedUtil.getSkin(appContext); 
        return skin;
    }

    public void setSkin(String skin) {
        SharedUtil.setSkin(appContext,skin);
        this.skin = skin;
    }
    
    @Override
    public void onSuccess(Object result, ReqBean reqMode) {
        HttpRes entity = (HttpRes) result;
        switch (reqMode.getReqMode()) {
        case HttpUtil.GET_SAVE_SURVEY:
            // The save reply is only converted back to JSON and logged; no other state changes.
            String jsonStr = GsonHelper.getJson(entity);
            LogUtils.i(getClass(), "survey json: "+jsonStr);
            break;
        default:
            break;
        }
       
    }

    @Override
    public void onError(Object result, ReqBean reqMode) {

    }
    
}
