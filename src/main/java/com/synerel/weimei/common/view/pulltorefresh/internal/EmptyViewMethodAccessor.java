package com.synerel.weimei.common.view.pulltorefresh.internal;

import android.view.View;

/**
 * setEmptyView is the public entry. setEmptyViewInternal passes the view to the AdapterView
 * itself.
 */
public interface EmptyViewMethodAccessor {

    /**
     * 使用公共方法 setEmptyView(View) 来设置一个view，只有此view可见
     *
     * @param emptyView - View to be shown
     */
    public void setEmptyView(View emptyView);

    /**
     * 调用AdapterView（List或GridView）的setEmptyView(View view)
     *
     * @param emptyView - View to be shown
     */
    public void setEmptyViewInternal(View emptyView);

}
