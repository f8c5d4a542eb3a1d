/*
 * Response status and message with getters only. Unless set by reflection they keep 0 and null, so
 * an unfilled object reads as failure.
 */
package com.synerel.weimei.module.article.model.response;

/**
 * 通用返回：status 1成功，0失败（msg为原因）
 */
public class BaseResource {

    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
