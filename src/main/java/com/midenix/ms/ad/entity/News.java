/*
 * Data holder that Gson fills by matching field names to JSON keys, so the fields keep the
 * answer's snake_case keys, and a key absent from the JSON leaves null or 0. RequestManager reads
 * error_code and reason to decide on failure and passes result.data on to the fragments.
 */
package com.midenix.ms.ad.entity;

import java.util.List;

/**
 * The news server's answer: {"reason", "error_code", "result": {"stat", "data": [...]}}, read by Gson.
 */
public class News {
    private String reason;
    private int error_code;
    private ResultBean result;

    public String getReason() {
        return reason;
    }

    public int getError_code() {
        return error_code;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        /**
         * Gson fills this field, but it has no getter, so nothing reads it.
         */
        private String stat;
        private List<Data> data;

        public List<Data> getData() {
            return data;
        }

        public static class Data {
            private String title;
            private String author_name;
            private String url;
            private String thumbnail_pic_s;

            public String getTitle() {
                return title;
            }

            public String getAuthor_name() {
                return author_name;
            }

            public String getUrl() {
                return url;
            }

            public String getThumbnail_pic_s() {
                return thumbnail_pic_s;
            }
        }
    }
}
