/*
 * Fetches one news category per call: requestNews starts a new thread that does a blocking GET,
 * parses the body with Gson and folds HTTP and server errors into one code, then posts exactly one
 * callback to the main thread. The lazily created singleton is the only shared state.
 */
package com.midenix.ms.https;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.midenix.ms.ad.entity.News;
import com.midenix.ms.tools.Constants;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Asks the news server (Constants.NEWS_SERVER) for one category's news on a worker thread and
 * answers the listener on the main thread.
 */
public class RequestManager {
    private static RequestManager instance;

    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    public void requestNews(final String type, final OnNewsListener listener) {
        // Built on the main looper, so the listener runs on the UI thread whichever thread called
        // requestNews.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                News news = null;
                int code;
                String msg;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(Constants.NEWS_SERVER
                            + "/news?type=" + URLEncoder.encode(type, "UTF-8")).openConnection();
                    code = conn.getResponseCode();
                    // Statuses of 400 and up read the error stream, so an error body is parsed
                    // too; if that fails, the catch sets code -1.
                    InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                    news = new Gson().fromJson(new InputStreamReader(in, "UTF-8"), News.class);
                    conn.disconnect();
                    msg = news == null ? "empty answer" : news.getReason();
                    // A server error outranks the HTTP status: HTTP 200 with error_code 7 gives
                    // onNewsFail(7, reason).
                    if (news != null && news.getError_code() != 0) {
                        code = news.getError_code();
                    }
                } catch (Exception e) {
                    code = -1;
                    msg = e.toString();
                }
                // Needs status exactly 200 and a parsed result; the data list inside may still be
                // null, and onNewsSuccess then receives null.
                final boolean ok = code == HttpURLConnection.HTTP_OK && news != null
                        && news.getResult() != null;
                final News answer = news;
                final int errorCode = code;
                final String errorMsg = msg;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            listener.onNewsSuccess(answer.getResult().getData());
                        } else {
                            listener.onNewsFail(errorCode, errorMsg);
                        }
                    }
                });
            }
        }).start();
    }
}
