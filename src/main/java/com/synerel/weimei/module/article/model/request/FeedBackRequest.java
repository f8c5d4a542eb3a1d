/*
 * Builds the feedback request map from the given content and create_time plus the feedback service
 * name, then adds the shared fields with extraCommonInfo.
 */
package com.synerel.weimei.module.article.model.request;

import com.synerel.weimei.common.base.BaseParams;
import com.synerel.weimei.utils.HttpUtil;

import java.util.TreeMap;

/**
 * 用户反馈提交
 */
public class FeedBackRequest extends BaseParams {
    /**
     * content and time are stored exactly as passed; the map's key order comes from the comparator
     * inherited from BaseParams.
     */
    public TreeMap<String, String> getFeedBackParams(String content, String time) {
        TreeMap<String, String> paramsMap = new TreeMap<String, String>(comparator);
        paramsMap.put("content", content);
        paramsMap.put("service", HttpUtil.FEEDBACK_SERVICE);
        paramsMap.put("create_time", time);
        extraCommonInfo(paramsMap);
        return paramsMap;
    }
}
