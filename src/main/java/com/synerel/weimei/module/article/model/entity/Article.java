/*
 * A mutable bean with one getter and one setter per field and no validation. Each field starts at
 * its default of 0, null or false. toString lists only article_id, title, subtitle, putdate and
 * collect, so log lines leave out id, the image, summary and source.
 */
package com.synerel.weimei.module.article.model.entity;

/**
 * 文章简介。字段名与服务器返回的JSON及article表的列名相同；collect来自article_operate的like。
 */
public class Article {

    private int id;
    private int article_id;
    private String title;
    private String subtitle;
    private String summary;
    private String index_image;
    /**
     * 发布时间，单位秒
     */
    private String putdate;
    private String source;
    private boolean collect;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getArticle_id() {
        return article_id;
    }

    public void setArticle_id(int article_id) {
        this.article_id = article_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getIndex_image() {
        return index_image;
    }

    public void setIndex_image(String index_image) {
        this.index_image = index_image;
    }

    public String getPutdate() {
        return putdate;
    }

    /**
     * The string is kept as given. ArticleAdapter appends "000" and parses the result as a long,
     * so it must hold only digits, for example "1400000000".
     */
    public void setPutdate(String putdate) {
        this.putdate = putdate;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    @Override
    public String toString() {
        // Prints only five fields, enough to tell articles apart in logs.
        return "Article [article_id=" + article_id + ", title=" + title + ", subtitle=" + subtitle
                + ", putdate=" + putdate + ", collect=" + collect + "]";
    }
}
