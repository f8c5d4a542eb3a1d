/*
 * Pull-to-refresh wrapper around a Gallery that scrolls horizontally: the base class hosts a
 * CustomGallery as the refreshable view and a horizontal CycleLoadingLayout as the indicator. A
 * pull can begin only from the start edge while the first item is selected, since the end edge
 * never reports ready.
 */
package com.synerel.weimei.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Gallery;

import com.synerel.weimei.common.view.pulltorefresh.PullToRefreshBase;
import com.synerel.weimei.common.view.pulltorefresh.internal.CycleLoadingLayout;
import com.synerel.weimei.common.view.pulltorefresh.internal.LoadingLayout;

public class PullToRefreshGallery extends PullToRefreshBase<Gallery> {

    public PullToRefreshGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor
     *
     * @param context
     * @param mode      - Mode of the Pull-to-Refresh View.
     * @param animStyle - Style of Animation to be used for the Pull-to-Refresh view.
     */
    public PullToRefreshGallery(final Context context, final Mode mode, final AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }
    /**
     * Constructor
     *
     * @param context
     * @param mode      - Mode of the Pull-to-Refresh View.
     */

    public PullToRefreshGallery(final Context context, final Mode mode) {
        super(context, mode);
    }
    /**
     * Constructor
     *
     * @param context
     */
    public PullToRefreshGallery(Context context) {
        super(context);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.HORIZONTAL;
    }

    @Override
    protected Gallery createRefreshableView(Context context, AttributeSet attrs) {
        return new CustomGallery(context, attrs);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // Returning false means this check never allows a pull from the end side.
        return false;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // Ready only while position 0 is selected; with no selection the Gallery reports
        // INVALID_POSITION (-1), so no pull starts.
        return mRefreshableView.getSelectedItemPosition() == 0;
    }

    @Override
    protected LoadingLayout createLoadingLayout(Context context, Mode mode, TypedArray attrs) {
        // The indicator is built horizontal to match getPullToRefreshScrollDirection.
        return new CycleLoadingLayout(context, mode, Orientation.HORIZONTAL, attrs);
    }
}
