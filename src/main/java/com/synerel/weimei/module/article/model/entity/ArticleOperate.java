/*
 * A bean of one article's operation flags, keyed by article_id. Each flag is a plain int that
 * stays 0 until set, and nothing limits it to 0 or 1.
 */
package com.synerel.weimei.module.article.model.entity;

/**
 * 文章的操作状态（article_operate表的一行），各标志为1表示已操作
 */
public class ArticleOperate {

    private int article_id;
    private int like;
    private int share;
    private int delete;

    public int getArticle_id() {
        return article_id;
    }

    public void setArticle_id(int article_id) {
        this.article_id = article_id;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public int getShare() {
        return share;
    }

    public void setShare(int share) {
        this.share = share;
    }

    public int getDelete() {
        return delete;
    }

    public void setDelete(int delete) {
        this.delete = delete;
    }
}
