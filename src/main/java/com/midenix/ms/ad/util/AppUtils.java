/*
 * Looks up this app's own package info and returns its versionName, turning a
 * NameNotFoundException into null so callers never see the exception.
 */
package com.midenix.ms.ad.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    /**
     * 获取应用版本名称，取不到时返回 null
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
