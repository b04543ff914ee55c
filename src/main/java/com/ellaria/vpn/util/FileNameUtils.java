/*
 * Extracts the last component of a slash-separated path.
 */
package com.ellaria.vpn.util;

import android.text.TextUtils;

public class FileNameUtils {
    public static String getFileName(String filepath) {
        if (TextUtils.isEmpty(filepath) || filepath.lastIndexOf("/") == -1) {
            // Null, empty input and paths with no '/' all give null, while a trailing slash gives
            // an empty string.
            return null;
        }

        int start = filepath.lastIndexOf("/");
        // For "/a/b.txt" the last slash is at index 2, so the result is "b.txt".
        return filepath.substring(start + 1);
    }
}
