// Stand-in for blankj utilcode's DeviceUtils: the device's ids and names.
package com.blankj.utilcode.utils;

import android.os.Build;
import android.provider.Settings;

import java.net.NetworkInterface;

public class DeviceUtils {
    public static String getAndroidID() {
        return Settings.Secure.getString(Utils.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getMacAddress() {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : NetworkInterface.getByName("wlan0").getHardwareAddress()) {
                sb.append(String.format("%02x:", b));
            }
            return sb.substring(0, sb.length() - 1);
        } catch (Exception e) {
            return "02:00:00:00:00:00";
        }
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
