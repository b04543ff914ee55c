/*
 * Orders installed apps so that those named in a priority resource array come first, in the
 * array's order.
 */
package com.ellaria.vpn.util;

import android.content.Context;

import com.ellaria.vpn.R;
import com.ellaria.vpn.bean.AppInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppSorter {
    /**
     * Sorts the caller's list in place, and any failure is only printed, which can leave weights
     * set but the list unsorted.
     */
    public static void sortByPriority(Context context, List<AppInfo> installedApps) {
        try {
            List<String> priorityPackages = Arrays.asList(context.getResources().getStringArray(R.array.apps_sort_array));
            for (AppInfo appInfo : installedApps) {
                int index = priorityPackages.indexOf(appInfo.getPackageName());
                if (index != -1) {
                    // An earlier array position gets a higher weight: index 0 gives 10000 and
                    // index 3 gives 9700; apps not in the array keep the weight they already had.
                    appInfo.setWeight((100 - index) * 100);
                }
            }
            // Sorts by descending weight; Collections.sort is stable, so apps with equal weight
            // keep their original relative order.
            Collections.sort(installedApps, new Comparator() {

                public int compareWeight(AppInfo lhs, AppInfo rhs) {
                    return rhs.getWeight() - lhs.getWeight();
                }

                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareWeight((AppInfo) lhs, (AppInfo) rhs);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
