// Stand-in for blankj utilcode's ConstUtils: the time units, each with its length in milliseconds.
package com.blankj.utilcode.utils;

public class ConstUtils {
    public enum TimeUnit {
        MSEC(1), SEC(1000), MIN(60 * 1000), HOUR(60 * 60 * 1000), DAY(24 * 60 * 60 * 1000);

        final long millis;

        TimeUnit(long millis) {
            this.millis = millis;
        }
    }
}
