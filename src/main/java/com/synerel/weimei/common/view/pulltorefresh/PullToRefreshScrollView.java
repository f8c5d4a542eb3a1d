/*
 * Plugs a plain ScrollView into PullToRefreshBase, which builds it through createRefreshableView
 * and asks the two readiness checks whether a vertical drag may start a pull. A pull from the top
 * is allowed only when the scroll offset is exactly zero. A pull from the bottom is allowed only
 * when the bottom edge of the first child lies inside the visible window.
 */
package com.synerel.weimei.common.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 包含ScrollView的下拉刷新：滚到顶部可下拉，滚到底部可上拉
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshScrollView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshScrollView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return new ScrollView(context, attrs);
    }

    @Override
    protected boolean isReadyForPullStart() {
        // Any offset above zero, even one pixel, means content is hidden above, so the pull from
        // the top is refused.
        return mRefreshableView.getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        View child = mRefreshableView.getChildAt(0);
        // An empty ScrollView has nothing to scroll, so it counts as already at the end.
        if (null == child) {
            return true;
        }
        // Example: a 1500 px child in an 800 px view is ready at scrollY 700, because 1500 <= 700
        // + 800; at scrollY 699 it is not.
        return child.getHeight() <= mRefreshableView.getScrollY() + mRefreshableView.getHeight();
    }
}
