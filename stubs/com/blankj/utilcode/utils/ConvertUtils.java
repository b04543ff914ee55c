// Stand-in for blankj utilcode's ConvertUtils: pixels to density-independent pixels.
package com.blankj.utilcode.utils;

public class ConvertUtils {
    public static int px2dp(float pxValue) {
        float scale = Utils.getContext().getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
