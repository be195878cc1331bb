/*
 * Process-wide settings held in public static fields: the news server base address, ad on/off
 * flags set at startup, a show order from the build config, and the build's ad ids.
 */
package com.midenix.ms.tools;

import com.midenix.ms.BuildConfig;

public class Constants {
    /** 新闻服务地址，https.RequestManager 向它请求新闻；默认指向本机 */
    public static String NEWS_SERVER = "http://127.0.0.1:8642";
    /** 广告开关，SplashActivity 按请求结果设置，true 为关闭 */
    public static boolean AD_JRTT_OFF;
    public static boolean AD_Tencent_OFF;
    /** 广告展示顺序 */
    public static int AD_SHOW_ORDER = BuildConfig.AD_SHOW_ORDER;

    /**
     * ADHelper.init 所需的广告 id
     */
    public static String[] getID() {
        // Builds a new array on each call: six ids from the first group of build fields, then six
        // from the second.
        return new String[]{
                BuildConfig.JRTT_APP_ID, BuildConfig.JRTT_COOPEN_ID, BuildConfig.JRTT_BANNER_ID,
                BuildConfig.JRTT_INFO_FLOW_ID, BuildConfig.JRTT_SCREEN_ID, BuildConfig.JRTT_VIDEO_ID,
                BuildConfig.TencentAppId, BuildConfig.Tencent_COOPEN_ID, BuildConfig.Tencent_Banner_ID,
                BuildConfig.Tencent_INFO_FLOW_ID, BuildConfig.Tencent_SCREEN_ID, BuildConfig.Tencent_VIDEO_ID
        };
    }
}
