// Stand-in for the ad SDK's ADHelper (the SDK is served by no registry): it shows no ads.
package com.by.zhangying.adhelper;

import android.app.Activity;
import android.widget.FrameLayout;

public class ADHelper {
    private static ADHelper instance;

    public interface OnCoopenListener {
        void onCoopenClose();
    }

    public static void init(Activity activity, boolean jrttOff, boolean tencentOff, int showOrder, String[] ids) {
    }

    public static ADHelper createPageFactory(Activity activity) {
        return getInstance();
    }

    public static synchronized ADHelper getInstance() {
        if (instance == null) {
            instance = new ADHelper();
        }
        return instance;
    }

    /** Shows no splash ad: the ad is over at once. */
    public void showCoopenAD(Activity activity, OnCoopenListener listener) {
        listener.onCoopenClose();
    }

    public void showInfoAD(Activity activity, FrameLayout frame, int n) {
    }

    public void showScreenAD(Activity activity) {
    }
}
