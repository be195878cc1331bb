package com.midenix.ms.https;

import com.midenix.ms.ad.entity.News;

import java.util.List;

/**
 * Answer of RequestManager.requestnewsForPointCity, always called on the main thread.
 */
public interface OnNewsListener {
    void onWeatherSuccess(List<News.ResultBean.Data> newsList);

    void onWeatherFail(int errorCode, String msg);
}
