/*
 * Turns a byte count into a short human-readable size, either in bits with decimal units or in
 * bytes with binary units.
 */
package com.ellaria.vpn.util;

import java.util.Locale;

public class FileSizeFormatter
{
    public static String formatSize(long v, boolean si)
    {
        if (si) {
            // In si mode the input counts bytes and is turned into bits: 1500 becomes 12000 and
            // formats as "12.0 kbit".
            v *= 8;
        }
        int unit = si ? 1000 : 1024;
        if (v < unit) {
            return v + (si ? " bit" : " B");
        }
        // The exponent picks the unit prefix: for 1500 bytes with binary units it is 1, giving
        // "1.5 KB". The decimal separator follows the default locale.
        int exp = (int) (Math.log(v) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + "";
        return si ? String.format(Locale.getDefault(), "%.1f %sbit", v / Math.pow(unit, exp), pre)
                : String.format(Locale.getDefault(), "%.1f %sB", v / Math.pow(unit, exp), pre);
    }
}
