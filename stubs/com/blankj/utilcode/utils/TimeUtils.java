// Stand-in for blankj utilcode's TimeUtils: the span between two times in a unit.
package com.blankj.utilcode.utils;

public class TimeUtils {
    public static long getTimeSpan(long millis0, long millis1, ConstUtils.TimeUnit unit) {
        return Math.abs(millis0 - millis1) / unit.millis;
    }

    public static long getTimeSpanByNow(long millis, ConstUtils.TimeUnit unit) {
        return getTimeSpan(System.currentTimeMillis(), millis, unit);
    }
}
