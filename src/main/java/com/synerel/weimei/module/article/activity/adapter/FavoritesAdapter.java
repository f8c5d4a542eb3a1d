/*
 * Reuses all of ArticleAdapter's binding with the favorites_item layout. The summary and date are
 * bound only if that layout holds the summary view.
 */
package com.synerel.weimei.module.article.activity.adapter;

import android.content.Context;
import android.os.Handler;

import com.synerel.weimei.R;
import com.synerel.weimei.module.article.manager.ArticleManager;

import java.util.ArrayList;

/**
 * 收藏列表的行：图片、标题、副标题
 */
public class FavoritesAdapter extends ArticleAdapter {

    public FavoritesAdapter(Context context, ArrayList<ArticleManager> list, Handler handler) {
        super(context, list, R.layout.favorites_item);
    }
}
