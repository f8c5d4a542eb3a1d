/*
 * Builds the parameter map for the save-survey request: the two answers, a fixed code marking it
 * as a survey, the service name, then the common fields BaseParams adds.
 */
package com.synerel.weimei.module.survey.dao.request;

import com.synerel.weimei.common.base.BaseParams;
import com.synerel.weimei.utils.HttpUtil;

import java.util.Map;
import java.util.TreeMap;

/**
 * @Description: 专门用来构造发送请求的类，具体就是实现getSaveSurveyParams方法
 */
public class SurveyRequest extends BaseParams {
    final String TAG = SurveyRequest.class.getSimpleName();
    
    public Map<String, String> getSaveSurveyParams(String age, String skin) {
        // Keys are kept sorted by the comparator BaseParams supplies.
        TreeMap<String, String> params = new TreeMap<String, String>(comparator);
        params.put("age", age);
        params.put("skin", skin);
        //代表问卷调查
		params.put("code", "survey");
        params.put("service", HttpUtil.SAVE_SURVEY_SERVICE);
        extraCommonInfo(params);
        return params;
    }
}
