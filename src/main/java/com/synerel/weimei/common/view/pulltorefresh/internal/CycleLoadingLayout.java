/*
 * A LoadingLayout whose refreshing state keeps the loading image visible and spins it endlessly,
 * instead of showing the progress bar. The base class sets the labels and visibility first, and
 * this class then overrides the visibility. Reset first restores the idle look and then stops the
 * spin.
 */
package com.synerel.weimei.common.view.pulltorefresh.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.synerel.weimei.common.view.pulltorefresh.PullToRefreshBase.Mode;
import com.synerel.weimei.common.view.pulltorefresh.PullToRefreshBase.Orientation;

/**
 * 横向的加载头：刷新时加载图标原地旋转，不显示进度条
 */
public class CycleLoadingLayout extends LoadingLayout {

    /**
     * One full turn every 1200 ms.
     */
    private static final int ROTATION_DURATION = 1200;

    public CycleLoadingLayout(Context context, Mode mode, Orientation scrollDirection, TypedArray attrs) {
        super(context, mode, scrollDirection, attrs);
    }

    @Override
    public void refreshing() {
        // Must come first, because the base call hides the image and shows the progress bar; the
        // two lines below reverse that.
        super.refreshing();
        mHeaderProgress.setVisibility(View.GONE);
        mHeaderImage.setVisibility(View.VISIBLE);
        // The pivot is at half the image's own width and height, so it turns about its center.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setDuration(ROTATION_DURATION);
        // It repeats until reset clears it; the linear interpolator keeps the speed constant
        // across each 360-degree join.
        rotate.setRepeatCount(Animation.INFINITE);
        mHeaderImage.startAnimation(rotate);
    }

    @Override
    public void reset() {
        super.reset();
        // Without this the image would keep spinning in the idle state after a refresh ends.
        mHeaderImage.clearAnimation();
    }
}
