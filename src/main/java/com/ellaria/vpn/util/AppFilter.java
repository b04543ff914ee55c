/*
 * Removes from an app list every entry whose package name appears in the app's peer-to-peer
 * package list, which is read from a string-array resource.
 */
package com.ellaria.vpn.util;

import android.content.Context;

import com.ellaria.vpn.R;
import com.ellaria.vpn.bean.AppInfo;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class AppFilter {

    /**
     * Reads the list again from resources on every call, so it follows the current resource
     * configuration.
     */
    public static List<String> getP2pPackages(Context context){
        return Arrays.asList(context.getResources().getStringArray(R.array.p2p_packages));
    }

    /**
     * Edits the caller's list in place, so that list must support removal; entries are matched by
     * exact package name.
     */
    public static void removeP2pApps(Context context, List<AppInfo> apps) {
        List<String> packages = getP2pPackages(context);
        Iterator<AppInfo> iterator = apps.iterator();
        while (iterator.hasNext()){
            AppInfo appInfo = iterator.next();
            int i = packages.indexOf(appInfo.getPackageName());
            if (i != -1) {
                // Removing through the iterator avoids the ConcurrentModificationException that
                // removing from the list during iteration would throw.
                iterator.remove();
            }
        }
    }
}
