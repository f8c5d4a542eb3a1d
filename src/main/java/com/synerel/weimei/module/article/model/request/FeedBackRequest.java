package com.synerel.weimei.module.article.model.request;

import com.synerel.weimei.common.base.BaseParams;

import java.util.TreeMap;

/**
 * 用户反馈提交
 */
public class FeedBackRequest extends BaseParams {
    /**
     * content and time are sent exactly as given. This method does no trimming or length check.
     */
    public TreeMap<String, String> getFeedBackParams(String content, String time) {
        TreeMap<String, String> paramsMap = new TreeMap<String, String>(comparator);
        paramsMap.put("content", content);
        paramsMap.put("service", "weimei.user.feedback");
        paramsMap.put("create_time", time);
        extraCommonInfo(paramsMap);
        return paramsMap;
    }
}
