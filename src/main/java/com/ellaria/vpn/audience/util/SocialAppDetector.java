/*
 * Detects whether any listed social app package is installed by scanning the package manager's
 * installed package list against a static list filled once at class load.
 */
package com.ellaria.vpn.audience.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Package Name         Social App
 * com.facebook.katana  Facebook
 * com.instagram.android Instagram
 */

public class SocialAppDetector {

    /**
     * Public and mutable, so entries added elsewhere are included in later checks.
     */
    public static List<String> socialAppPackages = new ArrayList<>();

    static {
        socialAppPackages.add("com.facebook.katana");
        socialAppPackages.add("com.instagram.android");
    }

    public static boolean isSocialAppInstalled(Context context) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
        for (PackageInfo info : installedPackages) {
            String pkgName = info.packageName;
            // Stops at the first match; an empty list yields false.
            if (socialAppPackages.indexOf(pkgName) != -1) {
                return true;
            }
        }
        return false;
    }
}
