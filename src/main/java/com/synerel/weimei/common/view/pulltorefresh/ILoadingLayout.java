package com.synerel.weimei.common.view.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Define an interface that all LoadingLayout's must adhere so they can be used
 * within PullToRefresh.
 */
public interface ILoadingLayout {
	/**
	 * These setters only change text, drawable and typeface. They do not change the refresh state.
	 */
	public void setLastUpdatedLabel(CharSequence label);

	public void setLoadingDrawable(Drawable drawable);

	public void setPullLabel(CharSequence pullLabel);

	public void setRefreshingLabel(CharSequence refreshingLabel);

	public void setReleaseLabel(CharSequence releaseLabel);

	public void setTextTypeface(Typeface tf);
}
