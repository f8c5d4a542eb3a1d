package com.synerel.weimei.module.article.model.response;

import com.synerel.weimei.module.article.model.entity.Article;

import java.util.ArrayList;

/**
 * 请求返回的文章解析列表，简介。
 */
public class ArticleList extends ArrayList<Article> {

}
