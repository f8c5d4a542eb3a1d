/*
 * Turns drags into pull-to-refresh states for any refreshable view. Subclasses supply the scroll
 * direction, the inner view and whether it sits at its start or end edge; the touch handlers use
 * these to decide when a gesture belongs to this layout instead of the child. During a drag the
 * whole layout scrolls and each state change is pushed to the matching loading layout; the
 * OnRefreshListener2 hears when refreshing starts, and onRefreshComplete returns everything to
 * reset.
 */
package com.synerel.weimei.common.view.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.synerel.weimei.R;
import com.synerel.weimei.common.view.pulltorefresh.internal.LoadingLayout;

/**
 * A layout holding a header loading layout, the refreshable view and a footer loading layout, in
 * the scroll direction. The header and footer sit outside the visible area (negative padding);
 * pulling scrolls this layout so one of them comes into view.
 * <p>
 * The pull distance is the finger's travel divided by {@link #FRICTION}. Once it reaches the
 * loading layout's content size (or {@link #DEFAULT_THRESHOLD_DP} while that is not laid out yet)
 * the release label shows, and releasing starts the refresh.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Finger travel is divided by this, so 200px of movement scrolls the layout 100px.
     */
    static final float FRICTION = 2.0f;
    /**
     * Fallback threshold in dp, converted to px with the display density in getThreshold.
     */
    static final int DEFAULT_THRESHOLD_DP = 60;

    /**
     * While dragging the state moves between PULL_TO_REFRESH and RELEASE_TO_REFRESH; only a
     * release in RELEASE_TO_REFRESH leads to REFRESHING.
     */
    private static final int STATE_RESET = 0;
    private static final int STATE_PULL_TO_REFRESH = 1;
    private static final int STATE_RELEASE_TO_REFRESH = 2;
    private static final int STATE_REFRESHING = 3;

    protected T mRefreshableView;

    /**
     * Which edges may be pulled; set by a constructor or the ptrMode attribute.
     */
    private Mode mMode = Mode.PULL_FROM_START;
    /** PULL_FROM_START or PULL_FROM_END while a pull or refresh is going on */
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private int mState = STATE_RESET;

    private LoadingLayout mHeaderLayout;
    private LoadingLayout mFooterLayout;
    private OnRefreshListener2<T> mOnRefreshListener;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Minimum finger travel, in px, before a move counts as a drag.
     */
    private int mTouchSlop;
    /**
     * True from the moment checkDragStart accepts a drag until the finger lifts, the gesture is
     * cancelled or state resets.
     */
    private boolean mIsBeingDragged = false;
    /**
     * Start point along and across the scroll direction; pull distance and drag direction are
     * measured from them.
     */
    private float mInitialMotion, mInitialOtherMotion;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        super(context);
        mMode = mode;
        init(context, null);
    }

    /**
     * The animation style is accepted for the subclasses' constructors; the loading layouts pick
     * their drawable from the scroll direction.
     */
    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        super(context);
        mMode = mode;
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        // This and createRefreshableView call subclass methods during construction, before the
        // subclass's own fields are initialized, so those methods must not depend on them.
        setOrientation(getPullToRefreshScrollDirection() == Orientation.HORIZONTAL ? HORIZONTAL : VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        // A ptrMode attribute overrides the mode set before init, including one passed to a
        // constructor.
        if (a.hasValue(R.styleable.PullToRefresh_ptrMode)) {
            mMode = Mode.mapIntToValue(a.getInteger(R.styleable.PullToRefresh_ptrMode, 0));
        }

        mRefreshableView = createRefreshableView(context, attrs);
        // Both loading layouts are built before a.recycle(), since the TypedArray must not be read
        // after it is recycled.
        mHeaderLayout = createLoadingLayout(context, Mode.PULL_FROM_START, a);
        mFooterLayout = createLoadingLayout(context, Mode.PULL_FROM_END, a);
        a.recycle();

        boolean vertical = getPullToRefreshScrollDirection() == Orientation.VERTICAL;
        int along = ViewGroup.LayoutParams.WRAP_CONTENT;
        int across = ViewGroup.LayoutParams.MATCH_PARENT;
        // Child order header, refreshable view, footer puts the header before and the footer after
        // the content along the scroll axis; loading layouts wrap their content along it and fill
        // across it.
        addView(mHeaderLayout, vertical ? new LayoutParams(across, along) : new LayoutParams(along, across));
        addView(mRefreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mFooterLayout, vertical ? new LayoutParams(across, along) : new LayoutParams(along, across));
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener = listener;
    }

    public final boolean isRefreshing() {
        return mState == STATE_REFRESHING;
    }

    /**
     * Ends the refresh and hides the loading layout. May be called from any thread; the view work
     * always runs on the main thread.
     */
    public final void onRefreshComplete() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onRefreshComplete();
                }
            });
            return;
        }
        // Calls while no refresh is running do nothing, so a drag in progress is not cut short.
        if (mState == STATE_REFRESHING) {
            resetState();
        }
    }

    /**
     * @return an ILoadingLayout that passes the labels to both the header and the footer
     */
    public final ILoadingLayout getLoadingLayoutProxy() {
        return new LoadingLayoutProxy();
    }

    public abstract Orientation getPullToRefreshScrollDirection();

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * Checked before every drag from the start: a pull toward the header is only taken over when
     * this returns true.
     */
    protected abstract boolean isReadyForPullStart();

    /**
     * Same as isReadyForPullStart, for the end edge and the footer.
     */
    protected abstract boolean isReadyForPullEnd();

    /**
     * Called once for each edge during init, with the ptr attributes still readable; subclasses
     * may override to supply their own layout.
     */
    protected LoadingLayout createLoadingLayout(Context context, Mode mode, TypedArray attrs) {
        return new LoadingLayout(context, mode, getPullToRefreshScrollDirection(), attrs);
    }

    // ---------------------------- layout

    /**
     * The refreshable view takes this layout's whole size; the negative padding puts the header
     * before it and the footer after it, out of sight.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // E.g. vertical, 800px tall, header 120px and footer 100px: padding becomes top -120 and
        // bottom -100, and the refreshable view gets 800px, so exactly the content is visible at
        // scroll 0.
        ViewGroup.LayoutParams lp = mRefreshableView.getLayoutParams();
        if (getPullToRefreshScrollDirection() == Orientation.VERTICAL) {
            int widthSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
            int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            mHeaderLayout.measure(widthSpec, unspecified);
            mFooterLayout.measure(widthSpec, unspecified);
            setPadding(0, -mHeaderLayout.getMeasuredHeight(), 0, -mFooterLayout.getMeasuredHeight());
            lp.height = h;
        } else {
            int heightSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
            int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            mHeaderLayout.measure(unspecified, heightSpec);
            mFooterLayout.measure(unspecified, heightSpec);
            setPadding(-mHeaderLayout.getMeasuredWidth(), 0, -mFooterLayout.getMeasuredWidth(), 0);
            lp.width = w;
        }
        // 布局过程中不能直接requestLayout
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    // ---------------------------- touch

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        // While refreshing, or when the mode allows no pull, touches go straight to the child.
        if (!isPullEnabled()) {
            return false;
        }
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            // The gesture ends here only when this layout never took it over; once it has, UP and
            // CANCEL arrive in onTouchEvent.
            mIsBeingDragged = false;
            return false;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            mIsBeingDragged = false;
            mInitialMotion = getMotion(ev);
            mInitialOtherMotion = getOtherMotion(ev);
        } else if (action == MotionEvent.ACTION_MOVE && !mIsBeingDragged) {
            checkDragStart(ev);
        }
        // Returning true takes over the gesture: the child receives CANCEL and later events come
        // to onTouchEvent.
        return mIsBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        if (!isPullEnabled()) {
            return false;
        }
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            // 子view不处理DOWN时到这里
            if ((mMode.permitsPullFromStart() && isReadyForPullStart())
                    || (mMode.permitsPullFromEnd() && isReadyForPullEnd())) {
                mInitialMotion = getMotion(ev);
                mInitialOtherMotion = getOtherMotion(ev);
                // Returning true for DOWN makes the following MOVE events come to this view.
                return true;
            }
            return false;
        case MotionEvent.ACTION_MOVE:
            if (!mIsBeingDragged) {
                checkDragStart(ev);
            }
            if (mIsBeingDragged) {
                // Each move sets the scroll from the start point, not from the last event, so the
                // pull tracks the finger exactly.
                pullEvent(getMotion(ev));
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mIsBeingDragged) {
                mIsBeingDragged = false;
                // The final position is applied first so the state reflects where the finger
                // lifted.
                pullEvent(getMotion(ev));
                // Only a real UP past the threshold refreshes; CANCEL, or an UP short of the
                // threshold, goes back to the reset state.
                if (mState == STATE_RELEASE_TO_REFRESH
                        && (ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    setRefreshing();
                } else {
                    resetState();
                }
                return true;
            }
            break;
        }
        return false;
    }

    private boolean isPullEnabled() {
        // DISABLED and MANUAL_REFRESH_ONLY permit neither edge, so in those modes this layout
        // never handles touches.
        return (mMode.permitsPullFromStart() || mMode.permitsPullFromEnd()) && mState != STATE_REFRESHING;
    }

    /**
     * Starts a drag when the finger has moved past the touch slop along the scroll direction, away
     * from an edge the refreshable view is at. While neither edge is reached the start point
     * follows the finger.
     */
    private void checkDragStart(MotionEvent ev) {
        boolean readyStart = mMode.permitsPullFromStart() && isReadyForPullStart();
        boolean readyEnd = mMode.permitsPullFromEnd() && isReadyForPullEnd();
        float motion = getMotion(ev);
        float other = getOtherMotion(ev);
        if (!readyStart && !readyEnd) {
            mInitialMotion = motion;
            mInitialOtherMotion = other;
            return;
        }
        // E.g. slop 16px, down at y 100: a move to y 130 with x shifting 5 gives diff 30, past the
        // slop and mostly along the axis, so a ready start edge begins a pull from the start.
        float diff = motion - mInitialMotion;
        float otherDiff = other - mInitialOtherMotion;
        if (Math.abs(diff) > mTouchSlop && Math.abs(diff) > Math.abs(otherDiff)) {
            if (readyStart && diff > 0) {
                mCurrentMode = Mode.PULL_FROM_START;
                mIsBeingDragged = true;
            } else if (readyEnd && diff < 0) {
                mCurrentMode = Mode.PULL_FROM_END;
                mIsBeingDragged = true;
            }
        }
    }

    /**
     * Scrolls the content by the pull distance and switches between the pull and release labels.
     */
    private void pullEvent(float motion) {
        int value;
        LoadingLayout layout;
        if (mCurrentMode == Mode.PULL_FROM_END) {
            // Clamped at 0 so moving the finger back past the start point cannot scroll toward the
            // header; e.g. 150px upward gives +75, revealing 75px of footer.
            value = Math.round(Math.max(mInitialMotion - motion, 0) / FRICTION);
            layout = mFooterLayout;
        } else {
            // Negative scroll reveals the header; e.g. start y 100 and finger at 250 give
            // min(-150, 0) / 2 = -75.
            value = Math.round(Math.min(mInitialMotion - motion, 0) / FRICTION);
            layout = mHeaderLayout;
        }
        setScroll(value);

        // E.g. with a 120px header, the release label appears from a scroll of 120, that is 240px
        // of finger travel.
        int newState = Math.abs(value) >= getThreshold(layout) ? STATE_RELEASE_TO_REFRESH : STATE_PULL_TO_REFRESH;
        if (newState != mState) {
            mState = newState;
            if (newState == STATE_RELEASE_TO_REFRESH) {
                layout.releaseToRefresh();
            } else {
                layout.pullToRefresh();
            }
        }
    }

    private void setRefreshing() {
        // Setting REFRESHING first makes isPullEnabled false, so touches go to the child until the
        // refresh ends.
        mState = STATE_REFRESHING;
        boolean fromStart = mCurrentMode == Mode.PULL_FROM_START;
        LoadingLayout layout = fromStart ? mHeaderLayout : mFooterLayout;
        layout.refreshing();
        int size = getThreshold(layout);
        // Holds the loading layout fully in view at the threshold distance, negative for the
        // header and positive for the footer.
        setScroll(fromStart ? -size : size);
        // The listener runs synchronously on the thread handling the touch event, before
        // onTouchEvent returns.
        if (null != mOnRefreshListener) {
            if (fromStart) {
                mOnRefreshListener.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener.onPullUpToRefresh(this);
            }
        }
    }

    private void resetState() {
        // Both layouts are reset because either may have been pulled; scroll 0 hides them behind
        // the negative padding again.
        mState = STATE_RESET;
        mIsBeingDragged = false;
        mHeaderLayout.reset();
        mFooterLayout.reset();
        setScroll(0);
    }

    private int getThreshold(LoadingLayout layout) {
        int size = layout.getContentSize();
        if (size <= 0) {
            // E.g. density 2.0 gives round(60 * 2.0) = 120px; a content size of 0 or less triggers
            // this.
            size = Math.round(DEFAULT_THRESHOLD_DP * getResources().getDisplayMetrics().density);
        }
        return size;
    }

    private void setScroll(int value) {
        if (getPullToRefreshScrollDirection() == Orientation.VERTICAL) {
            // scrollTo moves all three children together, since they share this layout's scroll
            // offset.
            scrollTo(0, value);
        } else {
            scrollTo(value, 0);
        }
    }

    private float getMotion(MotionEvent ev) {
        return getPullToRefreshScrollDirection() == Orientation.VERTICAL ? ev.getY() : ev.getX();
    }

    private float getOtherMotion(MotionEvent ev) {
        return getPullToRefreshScrollDirection() == Orientation.VERTICAL ? ev.getX() : ev.getY();
    }

    // ---------------------------- types

    private class LoadingLayoutProxy implements ILoadingLayout {
        @Override
        public void setLastUpdatedLabel(CharSequence label) {
            mHeaderLayout.setLastUpdatedLabel(label);
            mFooterLayout.setLastUpdatedLabel(label);
        }

        @Override
        public void setLoadingDrawable(Drawable drawable) {
            mHeaderLayout.setLoadingDrawable(drawable);
            mFooterLayout.setLoadingDrawable(drawable);
        }

        @Override
        public void setPullLabel(CharSequence pullLabel) {
            mHeaderLayout.setPullLabel(pullLabel);
            mFooterLayout.setPullLabel(pullLabel);
        }

        @Override
        public void setRefreshingLabel(CharSequence refreshingLabel) {
            mHeaderLayout.setRefreshingLabel(refreshingLabel);
            mFooterLayout.setRefreshingLabel(refreshingLabel);
        }

        @Override
        public void setReleaseLabel(CharSequence releaseLabel) {
            mHeaderLayout.setReleaseLabel(releaseLabel);
            mFooterLayout.setReleaseLabel(releaseLabel);
        }

        @Override
        public void setTextTypeface(Typeface tf) {
            mHeaderLayout.setTextTypeface(tf);
            mFooterLayout.setTextTypeface(tf);
        }
    }

    /**
     * The int values are those of the ptrMode attribute.
     */
    public static enum Mode {
        DISABLED(0), PULL_FROM_START(1), PULL_FROM_END(2), BOTH(3), MANUAL_REFRESH_ONLY(4);

        private final int mIntValue;

        Mode(int intValue) {
            mIntValue = intValue;
        }

        static Mode mapIntToValue(int modeInt) {
            for (Mode value : values()) {
                if (value.mIntValue == modeInt) {
                    return value;
                }
            }
            // Unknown values, e.g. 7, fall back to PULL_FROM_START.
            return PULL_FROM_START;
        }

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public static enum AnimationStyle {
        ROTATE, FLIP
    }

    public static enum Orientation {
        VERTICAL, HORIZONTAL
    }

    /**
     * onPullDownToRefresh is called for a pull from the start, onPullUpToRefresh for a pull from
     * the end.
     */
    public static interface OnRefreshListener2<V extends View> {
        public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }
}
