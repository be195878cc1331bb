// Stand-in for the ad SDK's ad-switch requests: both answer "ads off" (1) through the activity,
// posted to the main thread, never inside the call.
package com.by.zhangying.adhelper.https;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.by.zhangying.adhelper.https.listener.OnOFFListener;
import com.by.zhangying.adhelper.https.listener.OnTencentOFFListener;

public class ADRequestManager {
    private static ADRequestManager instance;

    public static synchronized ADRequestManager getInstance() {
        if (instance == null) {
            instance = new ADRequestManager();
        }
        return instance;
    }

    public void requestOFF(final Activity activity, String appId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ((OnOFFListener) activity).onOffSuccess(1);
            }
        });
    }

    public void requestTencentOFF(final Activity activity, String appId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ((OnTencentOFFListener) activity).onTencentOffSuccess(1);
            }
        });
    }
}
