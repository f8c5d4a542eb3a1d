/*
 * Gallery subclass with only the attribute-set constructor, so it can be inflated from XML.
 */
package com.synerel.weimei.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The Gallery that PullToRefreshGallery wraps.
 */
public class CustomGallery extends Gallery {

    public CustomGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
