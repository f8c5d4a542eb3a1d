/*
 * Holds constants for the mobile API: one base URL, five service-name strings and nine integer
 * request codes numbered 0x1 to 0x9. The class has no methods or state, so any use of these values
 * happens outside it.
 */
package com.synerel.weimei.utils;

public class HttpUtil {

    /**
     * Single absolute base address; the service names below are separate strings and are not part
     * of this URL.
     */
    public static final String URL_HEADER = "http://mapi.shop.example/mobile/router.do";

    /**
     * Article service names follow a dotted three-part form, like the user-action names after
     * them.
     */
    public static final String ARTICLE_LIST_SERVICE = "weimei.user.getBriefList";
    public static final String ARTICLE_DETAIL_SERVICE = "weimei.article.getTemplate";

    /**
     * Survey, article-action and feedback service names share the same "weimei.user" prefix.
     */
    public static final String SAVE_SURVEY_SERVICE = "weimei.user.saveSurvey";
    public static final String ARTICLE_OPERATE_SERVICE = "weimei.user.performAction";
    public static final String FEEDBACK_SERVICE = "weimei.user.feedback";

    /**
     * 获取文章列表
     */
    public static final int GET_ARTICLE_LIST = 0x1;

    /**
     * 保存问卷调查问题
     */
    public static final int GET_SAVE_SURVEY = 0x2;

    /**
     * 文章赞
     */
    public static final int GET_ARTICLE_LIKE = 0x3;

    /**
     * 文章踩
     */
    public static final int GET_ARTICLE_DISLIKE = 0x4;

    /**
     * 分享一下
     */
    public static final int GET_ARTICLE_SHARE = 0x5;

    /**
     * 删除
     */
    public static final int GET_ARTICLE_DELETE = 0x6;

    /**
     * 获取当前资源版本号
     */
    public static final int GET_RESOURCE_VERSION = 0x7;

    /**
     * 获取APP版本
     */
    public static final int GET_APP_VERSION = 0x8;

    /**
     * The last request code, 0x9, continues the sequence so that all nine codes differ.
     */
    public static final int POST_FEEDBACK = 0x9;
}
