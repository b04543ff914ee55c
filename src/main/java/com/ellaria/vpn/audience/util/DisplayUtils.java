/*
 * Static screen helpers that read display metrics through the utility library's application
 * context, so that context must be set before any call. The conversions scale by density and round
 * to the nearest pixel.
 */
package com.ellaria.vpn.audience.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.blankj.utilcode.utils.Utils;

public class DisplayUtils {
    public static int getScreenWidth() {
        WindowManager wm = (WindowManager) Utils.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static int spToPx(float sp){
        float scale=Utils.getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int)(sp * scale + 0.5f);
    }

    public static int pxToDp(int pxValue) {
        float scale = Utils.getContext().getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static int dpToPx(float dpvalue) {
        float scale = Utils.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: for example 3 dp at density 2.625
        // gives 7.875 + 0.5 = 8.375, which truncates to 8.
        return (int) (dpvalue * scale + 0.5f);
    }
}
