/*
 * Creates its own FeedBackManager and hands it the feedback text to submit.
 */
package com.synerel.weimei.module.article.control;

import com.synerel.weimei.module.article.manager.FeedBackManager;

/**
 * 反馈模块
 */
public class FeedBackControl {
    FeedBackManager mFeedBackManager;

    public FeedBackControl() {
        mFeedBackManager = new FeedBackManager();
    }

    public void sendFeedBack(String content) {
        mFeedBackManager.sendFeedBack(content);
    }
}
