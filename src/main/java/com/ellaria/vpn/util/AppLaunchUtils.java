/*
 * Tells whether an installed package can be opened from the launcher.
 */
package com.ellaria.vpn.util;

import android.content.Context;
import android.text.TextUtils;

public class AppLaunchUtils {
    public static boolean isLaunchable(Context context, String packageName) {
        // An empty or null name short-circuits to false before the package manager is asked.
        return !TextUtils.isEmpty(packageName) && context.getPackageManager().getLaunchIntentForPackage(packageName) != null;
    }
}
