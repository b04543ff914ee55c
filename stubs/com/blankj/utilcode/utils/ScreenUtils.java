// Stand-in for blankj utilcode's ScreenUtils: the screen's width in pixels.
package com.blankj.utilcode.utils;

public class ScreenUtils {
    public static int getScreenWidth() {
        return Utils.getContext().getResources().getDisplayMetrics().widthPixels;
    }
}
