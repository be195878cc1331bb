// Stand-in for the ad SDK's listener of the ad-switch request (0 = ads on, other = off).
package com.by.zhangying.adhelper.https.listener;

public interface OnOFFListener {
    void onOffSuccess(int responseOff);

    void onOffFail(int code, String msg);
}
