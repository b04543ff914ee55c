/*
 * Maps ISO country codes to display names and loads country flag images from the assets folder.
 */
package com.ellaria.vpn.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.blankj.utilcode.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CountryUtils {
    /**
     * Built once when the class loads, so names use the default locale at that moment and don't
     * follow later locale changes.
     */
    public static Map<String, String> countryNames = buildCountryMap();

    public static String getCountryName(String code){
        // Returns null for any code that no available locale reports.
        return countryNames.get(code);
    }

    private static Map<String, String> buildCountryMap() {
        Map<String, String> map = new HashMap<String, String>();
        for (Locale locale : Locale.getAvailableLocales()) {
            final String code = locale.getCountry();
            // Language-only locales have an empty country and are skipped; when several locales
            // share a code, the last one seen wins.
            if (code != null && code.length() != 0) {
                map.put(code, locale.getDisplayCountry());
            }
        }
        return map;
    }

    /**
     * Reads "flags/<country>.png" from assets through the library's global context, which must be
     * set before this is called; returns null when the asset is missing or cannot be read.
     */
    public static Bitmap loadFlag(String country){
        Bitmap bitmap = null;
        try (InputStream in = Utils.getContext().getAssets().open("flags"+ File.separator+country+".png")) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }
}
