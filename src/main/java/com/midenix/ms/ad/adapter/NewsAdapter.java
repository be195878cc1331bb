/*
 * Shows news items in a RecyclerView. Each row shows the item's thumbnail, title and author name,
 * and a tap opens WebActivity with the item's url as the "url" extra. onCreateViewHolder inflates
 * item_news and the holder finds its views once. onBindViewHolder fills them and calls setGlide,
 * which loads the thumbnail and, on even positions, asks ADHelper to show an info ad in the row's
 * ad frame. The list passed in is kept as is, so getItemCount follows its size.
 */
package com.midenix.ms.ad.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.by.zhangying.adhelper.ADHelper;
import com.midenix.ms.R;
import com.midenix.ms.ad.activity.WebActivity;
import com.midenix.ms.ad.entity.News;
import com.midenix.ms.ad.util.Logger;

import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ViewHolder> {

    private List<News.ResultBean.Data> mNewsList;
    private Activity context;
    private ViewHolder lastHolder;
    private Activity activity;

    public NewsAdapter(Activity context, List<News.ResultBean.Data> newsList) {
        this.context = context;
        this.mNewsList = newsList;
        // newsList must not be null, because its size is read here for the log.
        Logger.outPut("debug", newsList.size()+"zzzzzz");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View newsView = LayoutInflater.from(context).inflate(R.layout.item_news, parent, false);
        ViewHolder viewHolder = new ViewHolder(newsView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        lastHolder = holder;
        setGlide(holder,position);
        holder.mNews_title.setText(mNewsList.get(position).getTitle());
        holder.mNews_author_name.setText(mNewsList.get(position).getAuthor_name());
        // The click reads the list at click time, using the position captured when this row was
        // bound, so it opens that item's url.
        holder.mLl_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("url", mNewsList.get(position).getUrl());
                context.startActivity(intent);
            }
        });
    }

    public void setGlide(ViewHolder holder, int position) {
        // Fixes the thumbnail at 350 by 350 pixels, with margins of 1 left, 1 top, 2 right and 1
        // bottom.
        LinearLayout.LayoutParams imageParams1 = new LinearLayout.LayoutParams(350, 350);
        imageParams1.setMargins(1, 1, 2, 1);
        holder.mNews_iv1.setLayoutParams(imageParams1);
        // Glide skips both the disk cache and the memory cache, so every bind fetches the image
        // again.
        Glide.with(context).load(mNewsList.get(position).getThumbnail_pic_s()).diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true).into(holder.mNews_iv1);
        // Ads go on even positions, so positions 0, 2 and 4 get one and position 3 gets none.
        if (position == 0) {
            ADHelper.getInstance().showInfoAD(context, holder.mADLayout, 0);
        } else if (position % 2 == 0) {
            ADHelper.getInstance().showInfoAD(context, holder.mADLayout, 0);
        }
    }

    @Override
    public int getItemCount() {
        return mNewsList.size();
    }

    /**
     * Holds the row's views, found once per inflated row: the thumbnail, title, author, row layout
     * and ad frame.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mNews_iv1;
        private ImageView mNews_iv2;
        private ImageView mNews_iv3;
        private TextView mNews_title;
        private TextView mNews_author_name;
        private LinearLayout mLl_news;
        private FrameLayout mADLayout;

        public ViewHolder(View view) {
            super(view);
            mNews_title = view.findViewById(R.id.tv_news_title);
            mNews_author_name = view.findViewById(R.id.tv_author_name);
            mNews_iv1 = view.findViewById(R.id.iv_news_1);
            mLl_news = view.findViewById(R.id.ll_news);
            mADLayout = view.findViewById(R.id.frame_ad);
        }
    }
}
