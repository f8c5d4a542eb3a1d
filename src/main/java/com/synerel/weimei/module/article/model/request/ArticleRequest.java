/*
 * Builds the request parameter maps for the article list, article detail and static resource
 * services. Each method fills a TreeMap whose key order comes from the comparator inherited from
 * BaseParams, adds its own keys, then calls extraCommonInfo to add the shared fields before
 * returning. Callers pass in the timestamp and article id; the other values are fixed strings or
 * HttpUtil service names.
 */
package com.synerel.weimei.module.article.model.request;

import com.synerel.weimei.common.base.BaseParams;
import com.synerel.weimei.module.survey.dao.request.SurveyRequest;
import com.synerel.weimei.utils.HttpUtil;

import java.util.TreeMap;

public class ArticleRequest extends BaseParams {
    final String TAG = SurveyRequest.class.getSimpleName();

    public TreeMap<String, String> getArticlesParams(String timeStamp) {
        TreeMap<String, String> paramsMap = new TreeMap<String, String>(comparator);
        paramsMap.put("user_token", "");
        paramsMap.put("service", HttpUtil.ARTICLE_LIST_SERVICE);
        // The caller's timestamp is sent unchanged as lasttime.
        paramsMap.put("lasttime", timeStamp);
        paramsMap.put("sign", "1");
        paramsMap.put("code", "beautylist");

        extraCommonInfo(paramsMap);
        return paramsMap;
    }

    public TreeMap<String, String> getArticleDetailParams(int articleId, String timeStamp) {
        TreeMap<String, String> paramsMap = new TreeMap<String, String>(comparator);
        paramsMap.put("ac", "weiapi_getTemplate");
        paramsMap.put("code", "template");
        // The int id is turned into a decimal string, since every map value is a String.
        paramsMap.put("article_id", articleId + "");
        paramsMap.put("lasttime", timeStamp);
        paramsMap.put("service", HttpUtil.ARTICLE_DETAIL_SERVICE);
        extraCommonInfo(paramsMap);
        return paramsMap;
    }


    /**
     * 小编助手获取css,js等静态资源
     */
    public TreeMap<String,String> getResourceParams() {
        TreeMap<String, String> paramsMap = new TreeMap<String, String>(comparator);
        paramsMap.put("code", "static");
        // Unlike the other two methods, this service name is a literal rather than an HttpUtil
        // constant.
        paramsMap.put("service", "weimei.html.getResource");
        extraCommonInfo(paramsMap);
        return paramsMap;
    }
}
