/*
 * Shows the caijing news category. The view is created from fragment_caijing, its RecyclerView is
 * found, and news for "caijing" is requested from RequestManager with this fragment as the
 * listener. When onNewsSuccess receives a non-null list, it sets up a vertical list and a
 * NewsAdapter over that list. A null list leaves the RecyclerView without an adapter.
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

public class CaijingFragment extends BaseFragment implements OnNewsListener {

    private RecyclerView mRecyclerView; //定义RecyclerView用于展示新闻列表

    private NewsAdapter newsAdapter;//定义NewsAdapter用于RecyclerView展示

    @Override
    public int getContentId() {
        return R.layout.fragment_caijing;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // super inflates the layout from getContentId, so the RecyclerView can only be found after
        // this call.
        View inflate = super.onCreateView(inflater,container,savedInstanceState);
        mRecyclerView = inflate.findViewById(R.id.recyclerView);
        RequestManager.getInstance().requestNews("caijing",this);
        return inflate;
    }

    @Override
    public void onNewsSuccess(List<News.ResultBean.Data> newsList) {
        if (newsList != null){
            //在这里添加RecyclerView的布局
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),RecyclerView.VERTICAL,false);
            mRecyclerView.setLayoutManager(layoutManager);
            newsAdapter = new NewsAdapter(getActivity(),newsList);
            // The offscreen view cache is as large as the list, so rows scrolled back into view
            // are not rebound and their images and ads are not reloaded. With 20 items, up to 20
            // views are kept.
            mRecyclerView.setItemViewCacheSize(newsList.size());
            mRecyclerView.setAdapter(newsAdapter);
        }
    }

    @Override
    public void onNewsFail(int errorCode, String msg) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
