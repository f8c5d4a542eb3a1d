/*
 * ScrollView that animates its vertical scroll from one Y to another. setScrollParamsAndScroll
 * stores the range, duration and listener in fields and posts a SmoothScrollViewRunnable. The
 * runnable reposts itself until the target is reached and then calls the listener. Fields are read
 * on each step, so a second call during an animation changes the run already in progress.
 */
package com.synerel.weimei.common.view.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ScrollView;

import com.synerel.weimei.common.view.pulltorefresh.internal.ViewCompat;

/**
 * 自定义scrollview，按指定的起止位置和时长平滑滚动
 * 
 */
public class SmoothScrollView extends ScrollView {
	private int mScrollFromY;
	private int mScrollToY;
	private long mDuration;
	private MyOnSmoothScrollFinishedListener mListener;
	private Interpolator mInterpolator;

	public SmoothScrollView(Context context) {
		super(context);
	}

	public SmoothScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SmoothScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollParamsAndScroll(int originY, int toY,
			long duration, MyOnSmoothScrollFinishedListener listener) {
		mScrollFromY = originY;
		mScrollToY = toY;
		mInterpolator = new DecelerateInterpolator();
		mDuration = duration;
		mListener = listener;
		post(new SmoothScrollViewRunnable());
	}
	
	public interface MyOnSmoothScrollFinishedListener {
		public void onSmoothScrollFinished();
	}

	class SmoothScrollViewRunnable implements Runnable {
		private boolean mContinueRunning = true;
		private long mStartTime = -1;
		private int mCurrentY = -1;

		@Override
		public void run() {
			/**
			 * Only set mStartTime if this is the first time we're starting,
			 * else actually calculate the Y delta
			 */
			if (mStartTime == -1) {
				// The first run only records the start time and does not scroll.
				mStartTime = System.currentTimeMillis();
			} else {
				// Progress reaches 1 only at twice mDuration. For duration 500 ms and 250 ms
				// elapsed this gives 500, a fraction of 0.25, which DecelerateInterpolator eases
				// to 0.4375; scrolling from 0 to 400 then lands at Y 175. A duration of 0 makes
				// this division throw.
				long normalizedTime = (1000 * (System.currentTimeMillis() - mStartTime)) / mDuration;
				normalizedTime = Math.max(Math.min(normalizedTime, 2000), 0);
				final int deltaY = Math.round((mScrollFromY - mScrollToY)
						* mInterpolator.getInterpolation(normalizedTime / 2000f));
				mCurrentY = mScrollFromY - deltaY;
				Log.d("MARK", "mCurrentY======>" + mCurrentY);
				scrollTo(0, mCurrentY);
			}

			/**
			 * If we're not at the target Y, keep going...
			 */
			if (mContinueRunning && mScrollToY != mCurrentY) {
				// Reposted about every 10 ms until the rounded position equals mScrollToY.
				ViewCompat.postOnAnimation(SmoothScrollView.this, this, 10);
			} else {
				// With a null listener the loop simply stops reposting, and stop() is not called.
				if (null != mListener) {
					mListener.onSmoothScrollFinished();
					stop();
				}
			}
		}

		public void stop() {
			mContinueRunning = false;
			removeCallbacks(this);
		}

	}

}
