/*
 * The header or footer of a pull-to-refresh view. A three-value state (pull, release, refreshing)
 * picks which of three labels the headline shows. Callers move it between states with
 * pullToRefresh, releaseToRefresh, refreshing and reset. Refreshing swaps the image for a progress
 * bar, and reset swaps them back. The label setters rewrite the headline for the current state at
 * once. The constructor chooses the layout and drawable by orientation, and the label set by mode.
 */
package com.synerel.weimei.common.view.pulltorefresh.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.synerel.weimei.R;
import com.synerel.weimei.common.view.pulltorefresh.ILoadingLayout;
import com.synerel.weimei.common.view.pulltorefresh.PullToRefreshBase.Mode;
import com.synerel.weimei.common.view.pulltorefresh.PullToRefreshBase.Orientation;

/**
 * 下拉/上拉刷新的头部（或尾部）：提示文字、最后更新文字、加载图标
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {

    /**
     * mState holds one of these three values. updateText maps any value other than release or
     * refreshing to the pull label.
     */
    private static final int STATE_PULL = 0;
    private static final int STATE_RELEASE = 1;
    private static final int STATE_REFRESHING = 2;

    /**
     * Decides whether getContentSize reports the width or the height.
     */
    protected final Orientation mScrollDirection;
    private final FrameLayout mInnerLayout;
    protected final ImageView mHeaderImage;
    protected final ProgressBar mHeaderProgress;
    private final TextView mHeaderText;
    private final TextView mSubHeaderText;

    /**
     * These start from string resources chosen by mode and can be replaced through the setters
     * below.
     */
    private CharSequence mPullLabel;
    private CharSequence mRefreshingLabel;
    private CharSequence mReleaseLabel;
    private int mState = STATE_PULL;

    /**
     * @param mode PULL_FROM_END takes the "from bottom" labels, any other mode the normal ones
     * @param attrs the PullToRefresh attributes of the owning view (may be null)
     */
    public LoadingLayout(Context context, Mode mode, Orientation scrollDirection, TypedArray attrs) {
        super(context);
        mScrollDirection = scrollDirection;
        boolean horizontal = scrollDirection == Orientation.HORIZONTAL;
        // The layout is inflated directly into this FrameLayout, so the findViewById calls below
        // search its new children. Both header layouts must contain all five ids, or the matching
        // field stays null.
        LayoutInflater.from(context).inflate(horizontal ? R.layout.pull_to_refresh_header_horizontal
                : R.layout.pull_to_refresh_header_vertical, this);
        mInnerLayout = (FrameLayout) findViewById(R.id.fl_inner);
        mHeaderImage = (ImageView) findViewById(R.id.pull_to_refresh_image);
        mHeaderProgress = (ProgressBar) findViewById(R.id.pull_to_refresh_progress);
        mHeaderText = (TextView) findViewById(R.id.pull_to_refresh_text);
        mSubHeaderText = (TextView) findViewById(R.id.pull_to_refresh_sub_text);

        // Only PULL_FROM_END takes the bottom labels; PULL_FROM_START and every other mode use the
        // normal ones.
        if (mode == Mode.PULL_FROM_END) {
            mPullLabel = context.getString(R.string.pull_to_refresh_from_bottom_pull_label);
            mRefreshingLabel = context.getString(R.string.pull_to_refresh_from_bottom_refreshing_label);
            mReleaseLabel = context.getString(R.string.pull_to_refresh_from_bottom_release_label);
        } else {
            mPullLabel = context.getString(R.string.pull_to_refresh_pull_label);
            mRefreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
            mReleaseLabel = context.getString(R.string.pull_to_refresh_release_label);
        }
        // The horizontal header gets the cycling drawable, and the vertical one gets the rotate
        // drawable.
        setLoadingDrawable(context.getResources().getDrawable(
                horizontal ? R.drawable.cycling_loading : R.drawable.default_ptr_rotate));
        // The sub text stays hidden until a non-empty label is given.
        setLastUpdatedLabel(null);
        // Starts the header idle: pull label shown, image visible, progress bar gone.
        reset();
    }

    /**
     * @return the height (vertical) or width (horizontal) of the inner layout; 0 before layout
     */
    public final int getContentSize() {
        // Example: a vertical header whose inner layout measures 120 px tall returns 120, whatever
        // its width is.
        return mScrollDirection == Orientation.HORIZONTAL ? mInnerLayout.getWidth() : mInnerLayout.getHeight();
    }

    public void pullToRefresh() {
        // pullToRefresh and releaseToRefresh change only the text; the visibility of the image and
        // progress bar stays as it was left.
        mState = STATE_PULL;
        updateText();
    }

    public void releaseToRefresh() {
        mState = STATE_RELEASE;
        updateText();
    }

    public void refreshing() {
        mState = STATE_REFRESHING;
        updateText();
        // INVISIBLE keeps the image's space in the layout, while reset uses GONE for the progress
        // bar.
        mHeaderImage.setVisibility(View.INVISIBLE);
        mHeaderProgress.setVisibility(View.VISIBLE);
    }

    public void reset() {
        mState = STATE_PULL;
        updateText();
        mHeaderImage.setVisibility(View.VISIBLE);
        mHeaderProgress.setVisibility(View.GONE);
    }

    private void updateText() {
        // The default branch covers STATE_PULL as well as any other value.
        switch (mState) {
        case STATE_RELEASE:
            mHeaderText.setText(mReleaseLabel);
            break;
        case STATE_REFRESHING:
            mHeaderText.setText(mRefreshingLabel);
            break;
        default:
            mHeaderText.setText(mPullLabel);
            break;
        }
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        // Both null and an empty string hide the line; GONE also removes its space.
        if (TextUtils.isEmpty(label)) {
            mSubHeaderText.setVisibility(View.GONE);
        } else {
            mSubHeaderText.setText(label);
            mSubHeaderText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setLoadingDrawable(Drawable drawable) {
        mHeaderImage.setImageDrawable(drawable);
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        // Changing the label of the current state shows at once; a label for another state shows
        // on the next transition.
        mPullLabel = pullLabel;
        updateText();
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        mRefreshingLabel = refreshingLabel;
        updateText();
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        mReleaseLabel = releaseLabel;
        updateText();
    }

    @Override
    public void setTextTypeface(Typeface tf) {
        // Applies to both text lines; the image is unaffected.
        mHeaderText.setTypeface(tf);
        mSubHeaderText.setTypeface(tf);
    }
}
