/*
 * Binds a list of ArticleManager items to article cards, reusing recycled rows through a
 * ViewHolder kept in each row's tag. The layout id comes from the constructor: the public one uses
 * article_item, and subclasses pass their own. The summary and date are filled only when the
 * layout has a summary view. setData only swaps the list, so the caller must call
 * notifyDataSetChanged for the view to redraw.
 */
package com.synerel.weimei.module.article.activity.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.synerel.base.image.ImageUtil;
import com.synerel.weimei.R;
import com.synerel.weimei.module.article.manager.ArticleManager;
import com.synerel.weimei.module.article.model.entity.Article;
import com.synerel.weimei.utils.Utils;

import java.util.ArrayList;

/**
 * 首页Gallery的文章卡片：图片、标题、副标题、简介和日期（布局中有简介和日期时）
 */
public class ArticleAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<ArticleManager> mList;
    private int mLayoutId;

    /**
     * Uses the article_item card layout.
     */
    public ArticleAdapter(Context context, ArrayList<ArticleManager> list, Handler handler) {
        this(context, list, R.layout.article_item);
    }

    /**
     * Package-private, so only adapters in this package, such as FavoritesAdapter, can pick
     * another layout.
     */
    ArticleAdapter(Context context, ArrayList<ArticleManager> list, int layoutId) {
        mContext = context;
        mList = list;
        mLayoutId = layoutId;
    }

    public void setData(ArrayList<ArticleManager> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list, from either constructor or from setData, counts as zero rows.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public ArticleManager getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow list order and not the article.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated with the parent's layout params but not attached, because the list
        // view attaches it itself. A lookup stays null when the layout lacks that id.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.article_img_iv);
            holder.title = (TextView) convertView.findViewById(R.id.article_title_tv);
            holder.subtitle = (TextView) convertView.findViewById(R.id.article_subtitle_tv);
            holder.summary = (TextView) convertView.findViewById(R.id.article_summary_tv);
            holder.time = (ImageView) convertView.findViewById(R.id.time_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Article article = getItem(position).getmArticle();
        ImageUtil.getInstance().setImageSrc(holder.image, article.getIndex_image());
        holder.title.setText(article.getTitle());
        holder.subtitle.setText(article.getSubtitle());
        // A layout without a summary view skips both the summary and the date. When the summary
        // view is present, time_iv must exist too. The date appends "000" to the seconds string,
        // so "1400000000" parses as 1400000000000 ms.
        if (holder.summary != null) {
            holder.summary.setText(article.getSummary());
            // putdate is in seconds
            holder.time.setImageBitmap(Utils.getTimeForBitmap(mContext, Long.parseLong(article.getPutdate() + "000")));
        }
        return convertView;
    }

    /**
     * Caches the five view lookups for one recycled row; summary and time may be null in layouts
     * without them.
     */
    static class ViewHolder {
        ImageView image;
        TextView title;
        TextView subtitle;
        TextView summary;
        ImageView time;
    }
}
