/*
 * Adapter for the first-run guide pager. The page count and each page's caption come from one
 * fixed string array, every page is inflated from one layout, and every page forwards taps to the
 * hosting SplashActivity.
 */
package com.midenix.ms.splash;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.midenix.ms.R;
import com.midenix.ms.SplashActivity;

/**
 * The three pages of the first-run guide; a tap on a page calls SplashActivity.splashClick.
 */
public class ViewPagerAdapter extends RecyclerView.Adapter<ViewPagerAdapter.ViewHolder> {
    private final String[] texts = {"本地视频  随心播放", "音乐图片  一应俱全", "点击进入"};

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_splash_page, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // position runs from 0 to 2, matching getItemCount, so the array index stays in range.
        holder.text.setText(texts[position]);
        // The listener is set again on every bind, replacing the one left from the holder's
        // previous page.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page was inflated with the pager's context, which is the SplashActivity.
                ((SplashActivity) v.getContext()).splashClick(v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return texts.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per holder, so binding only has to set the text.
         */
        private TextView text;

        ViewHolder(View view) {
            super(view);
            text = view.findViewById(R.id.splash_page_text);
        }
    }
}
