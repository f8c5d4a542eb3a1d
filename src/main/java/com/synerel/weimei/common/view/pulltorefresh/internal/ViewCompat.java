/*
 * Static wrappers that queue a Runnable to run on the view's next animation frame, with or without
 * an extra delay in milliseconds.
 */
package com.synerel.weimei.common.view.pulltorefresh.internal;

import android.view.View;

/**
 * 在下一帧动画时执行
 */
public class ViewCompat {

    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }

    public static void postOnAnimation(View view, Runnable runnable, long delayMillis) {
        view.postOnAnimationDelayed(runnable, delayMillis);
    }
}
