/*
 * Derives a stable device identifier by MD5-hashing a string built from the Android ID, the MAC
 * address and a digit code taken from build properties, and returns the hash as uppercase hex.
 */
package com.ellaria.vpn.util;

import com.blankj.utilcode.utils.DeviceUtils;

import java.security.MessageDigest;

public class DeviceIdUtils {
    public static String getDeviceId() {
        String androidId = DeviceUtils.getAndroidID();
        // The fixed prefix and the order of the parts are part of the hash input, so changing
        // either gives every device a new ID.
        String allString = "imei" + androidId + DeviceUtils.getMacAddress() + buildDeviceInfoCode();
        String resultString = "";

        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(allString.getBytes(), 0, allString.length());
            byte[] digest = messageDigest.digest();

            // Writes each digest byte as two hex digits, padding values below 16 with a leading
            // zero, so the 16-byte MD5 result always gives 32 characters.
            for (int i = 0; i < digest.length; i++) {
                int j = 0xFF & digest[i];
                if (j < 16) {
                    resultString = resultString + "0";
                }
                resultString = resultString + Integer.toHexString(j);
            }
        } catch (Exception e) {
            // If hashing fails, the method returns whatever hex was built so far, possibly an
            // empty string.
            e.printStackTrace();
        }

        return resultString.toUpperCase();
    }

    /**
     * Builds 15 digits, each the length of one build field modulo 10: a BRAND of "samsung", 7
     * characters long, adds the digit 7. Field order matters because the result feeds the hash.
     */
    private static String buildDeviceInfoCode() {
        String code = "";
        code += android.os.Build.BOARD.length() % 10;
        code += android.os.Build.BRAND.length() % 10;
        code += android.os.Build.CPU_ABI.length() % 10;
        code += android.os.Build.DEVICE.length() % 10;
        code += android.os.Build.DISPLAY.length() % 10;
        code += android.os.Build.HOST.length() % 10;
        code += android.os.Build.ID.length() % 10;
        code += android.os.Build.MANUFACTURER.length() % 10;
        code = code + (android.os.Build.MODEL.length() % 10);
        code = code + (android.os.Build.PRODUCT.length() % 10);
        code = code + (android.os.Build.TAGS.length() % 10);
        code = code + (android.os.Build.TYPE.length() % 10);
        code = code + (android.os.Build.USER.length() % 10);
        code = code + (android.os.Build.FINGERPRINT.length() % 10);
        code = code + (android.os.Build.HARDWARE.length() % 10);

        return code;
    }
}
