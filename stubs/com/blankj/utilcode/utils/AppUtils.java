// Stand-in for blankj utilcode's AppUtils: the app's version from the package manager.
package com.blankj.utilcode.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

public class AppUtils {
    private static PackageInfo info(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = info(context);
        return info == null ? -1 : info.versionCode;
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = info(context);
        return info == null ? null : info.versionName;
    }
}
