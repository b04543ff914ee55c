/*
 * Gathers device, locale and package details for server requests, looks up installed app versions,
 * measures ping time to a server location and loads flag images. buildInitUrl joins the device ID,
 * locale and saved preferences into the init request, and pingLocation appends one round-trip
 * sample to the given location bean on every call.
 */
package com.ellaria.vpn.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import com.blankj.utilcode.utils.NetworkUtils;
import com.blankj.utilcode.utils.Utils;
import com.ellaria.vpn.app.App;
import com.ellaria.vpn.bean.LocationBean;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class SystemUtils {
    public static String buildInitUrl(String baseUrl) {
        // Computing the ID also stores it in preferences as a side effect, so every init URL
        // refreshes the saved value.
        String uuid = DeviceIdUtils.getDeviceId();
        App.prefs.put("user_uuid_pref_key", uuid);
        // The country parameter prefers a country saved in preferences and falls back to the
        // system locale's country.
        String params =
                "&lang=" + SystemUtils.getLanguage(Utils.getContext()) +
                        "&region=" + SystemUtils.getCountry(Utils.getContext()) +
                        "&ver=" + SystemUtils.getAppVersionCodeOrDefault(Utils.getContext()) +
                        "&pk=" + SystemUtils.getPackageName(Utils.getContext()) +
                        "&uuid=" + uuid +
                        "&country=" + App.prefs.getString("country", SystemUtils.getCountry(Utils.getContext()));
        // Only the query part is hex-encoded with StringCodec; the base URL is prepended
        // unchanged, so the server must decode with the matching scheme.
        return baseUrl + StringCodec.encodeHex("m=init" + params);
    }

    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    public static String getCountry(Context context) {
        return context.getResources().getConfiguration().locale.getCountry();
    }

    public static int getAppVersionCodeOrDefault(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            return pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A failed lookup returns the fixed 192, unlike getVersionCodeOf, which returns -1.
        return 192;
    }

    public static int getAppVersionCode(Context context) {
        return getVersionCodeOf(context, context.getPackageName());
    }

    /**
     * Returns -1 for an empty name or a package that is not installed.
     */
    public static int getVersionCodeOf(Context context, String packageName) {
        int versionCode = -1;
        if (!TextUtils.isEmpty(packageName)) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
                if (info != null) {
                    versionCode = info.versionCode;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return versionCode;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppVersionName(Context context) {
        return getVersionNameOf(context, context.getPackageName());
    }

    /**
     * Returns null for an empty name or a package that is not installed.
     */
    public static String getVersionNameOf(Context context, String packageName) {
        String versionName = null;
        if (!TextUtils.isEmpty(packageName)) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
                if (info != null) {
                    versionName = info.versionName;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return versionName;
    }

    public static String getModel() {
        String model = android.os.Build.MODEL;
        // Removes all whitespace, not just the ends, and maps a null model to an empty string.
        model = model != null ? model.trim().replaceAll("\\s*", "") : "";
        return model;
    }

    public static String getManufacturer() {
        return android.os.Build.MANUFACTURER;
    }

    /**
     * Returns true only for a parsed result or the special device case; every outcome, including
     * failures, appends a sample, and failures record 5000.
     */
    public static boolean pingLocation(LocationBean locationBean) {
        boolean pingResult = false;
        try {
            String message = NetworkUtils.getPingMsg(locationBean.getHost());
            String flag = "min/avg/max/mdev = ";
            if (message.contains(flag)) {
                int index = message.indexOf(flag);
                // Skipping one character past the marker also drops the first character of the
                // minimum value, but the average stays whole. For "= 10.1/20.2/30.3/1.0 ms"
                // split[1] is "20.2".
                String substring = message.substring(index + flag.length() + 1);
                String[] split = substring.split("/");
                double pingTime = Double.parseDouble(split[1]);
                locationBean.getPingTimeList().add(pingTime);
                pingResult = true;
            } else if (isSamsungJellyBean()) {
                // On Samsung devices at API level 18 a missing summary line is counted as success
                // with a time of 0.
                locationBean.getPingTimeList().add(0d);
                pingResult = true;
            } else {
                locationBean.getPingTimeList().add(5000d);
            }
        } catch (Exception e) {
            e.printStackTrace();
            locationBean.getPingTimeList().add(5000d);
        }
        return pingResult;
    }

    public static boolean isSamsungJellyBean() {
        return Build.MANUFACTURER.toLowerCase().contains("samsung") && Build.VERSION.SDK_INT == 18;
    }

    /**
     * Same asset lookup as CountryUtils.loadFlag but with a caller-supplied context; returns null
     * when the flag cannot be read.
     */
    public static Bitmap loadFlagBitmap(Context context, String country) {
        Bitmap bitmap = null;
        try (InputStream in = context.getAssets().open("flags" + File.separator + country + ".png")) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }
}
