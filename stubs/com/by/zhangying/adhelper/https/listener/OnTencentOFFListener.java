// Stand-in for the ad SDK's listener of the second ad-switch request (0 = ads on, other = off).
package com.by.zhangying.adhelper.https.listener;

public interface OnTencentOFFListener {
    void onTencentOffSuccess(int responseOff);

    void onTencentOffFail(int code, String msg);
}
