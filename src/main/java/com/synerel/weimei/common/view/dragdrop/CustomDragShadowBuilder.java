package com.synerel.weimei.common.view.dragdrop;

import android.annotation.SuppressLint;
import android.view.View;

/**
 * The drag shadow of a long-pressed article: the item's own view, held by its centre.
 */
@SuppressLint("NewApi")
public class CustomDragShadowBuilder extends View.DragShadowBuilder {

    public CustomDragShadowBuilder(View view) {
        super(view);
    }
}
