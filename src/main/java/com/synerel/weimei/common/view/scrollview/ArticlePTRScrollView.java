/*
 * Pull-to-refresh scroll view for articles. Every constructor first lets the superclass build the
 * view, then sets article-specific pull and release labels on the loading layout proxy from string
 * resources.
 */
package com.synerel.weimei.common.view.scrollview;

import android.content.Context;
import android.util.AttributeSet;

import com.synerel.weimei.R;
import com.synerel.weimei.common.view.pulltorefresh.PullToRefreshScrollView;

/**
 * 文章
 * 
 */
public class ArticlePTRScrollView extends PullToRefreshScrollView {

	public ArticlePTRScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initParams();
	}

	public ArticlePTRScrollView(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
		initParams();
	}

	public ArticlePTRScrollView(Context context, Mode mode) {
		super(context, mode);
		initParams();
	}

	public ArticlePTRScrollView(Context context) {
		super(context);
		initParams();
	}

	private void initParams() {
		// 设置下拉刷新的文字
		setPullReleaseLabel();
	}

	// ----------------------------设置下拉刷新文字
	private void setPullReleaseLabel() {
		// Only the pull and release labels are set here; the refreshing and last-updated labels
		// are not touched.
		getLoadingLayoutProxy().setPullLabel(
				getResources().getString(R.string.article_pull_to_load_next));
		getLoadingLayoutProxy()
				.setReleaseLabel(
						getResources().getString(
								R.string.article_release_to_load_next));
	}

}
