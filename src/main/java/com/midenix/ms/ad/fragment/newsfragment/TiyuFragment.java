/*
 * Shows the tiyu news category in a RecyclerView from the fragment_caijing layout. onCreateView
 * lets BaseFragment inflate the layout, finds the list, and requests "tiyu" news from
 * RequestManager with itself as the OnNewsListener. On a non-null list, onNewsSuccess attaches a
 * vertical LinearLayoutManager and a NewsAdapter built over that list.
 */
package com.midenix.ms.ad.fragment.newsfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midenix.ms.R;
import com.midenix.ms.ad.adapter.NewsAdapter;
import com.midenix.ms.ad.entity.News;
import com.midenix.ms.ad.fragment.BaseFragment;
import com.midenix.ms.https.OnNewsListener;
import com.midenix.ms.https.RequestManager;

import java.util.List;

public class TiyuFragment extends BaseFragment implements OnNewsListener {
    private RecyclerView mRecyclerView; //定义RecyclerView用于展示新闻列表

    private NewsAdapter newsAdapter;//定义NewsAdapter用于RecyclerView展示

    @Override
    public int getContentId() {
        return R.layout.fragment_caijing;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root inflated by BaseFragment must exist before findViewById can reach the
        // RecyclerView.
        View inflate = super.onCreateView(inflater,container,savedInstanceState);
        mRecyclerView = inflate.findViewById(R.id.recyclerView);
        // The list shows only after onNewsSuccess delivers data.
        RequestManager.getInstance().requestNews("tiyu",this);
        return inflate;
    }

    @Override
    public void onNewsSuccess(List<News.ResultBean.Data> newsList) {
        if (newsList != null){
            //在这里添加RecyclerView的布局
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),RecyclerView.VERTICAL,false);
            mRecyclerView.setLayoutManager(layoutManager);
            newsAdapter = new NewsAdapter(getActivity(),newsList);
            // The item view cache is sized to the list, so every row scrolled away stays bound
            // instead of being rebound, which would load its image and ad again. 30 items keep up
            // to 30 views.
            mRecyclerView.setItemViewCacheSize(newsList.size());
            mRecyclerView.setAdapter(newsAdapter);
        }
    }

    @Override
    public void onNewsFail(int errorCode, String msg) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
