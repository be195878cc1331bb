/*
 * Exactly one of the two methods runs per requestNews call: the data list on success, or an error
 * code and message otherwise.
 */
package com.midenix.ms.https;

import com.midenix.ms.ad.entity.News;

import java.util.List;

/**
 * Answer of RequestManager.requestNews, always called on the main thread.
 */
public interface OnNewsListener {
    void onNewsSuccess(List<News.ResultBean.Data> newsList);

    void onNewsFail(int errorCode, String msg);
}
