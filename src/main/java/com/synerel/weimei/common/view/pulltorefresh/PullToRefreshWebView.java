/*
 * Gives a web page the same vertical pull checks as the scroll view, using a CustomWebView as the
 * refreshable view. The end check measures the page's content height in pixels at the current
 * zoom.
 */
package com.synerel.weimei.common.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.synerel.base.common.view.CustomWebView;

/**
 * 包含CustomWebView的下拉刷新：页面滚到顶部可下拉，滚到底部可上拉
 */
public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected WebView createRefreshableView(Context context, AttributeSet attrs) {
        return new CustomWebView(context, attrs);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return mRefreshableView.getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // 页面内容高度按缩放比换算成像素
        double contentHeight = Math.floor(mRefreshableView.getContentHeight() * mRefreshableView.getScale());
        // Example: content height 1000 at scale 1.5 gives 1500 px, so an 800 px view is ready at
        // scrollY 700. The floor keeps a fractional result such as 1500.4 from staying just above
        // the integer sum of 1500.
        return contentHeight <= mRefreshableView.getScrollY() + mRefreshableView.getHeight();
    }
}
