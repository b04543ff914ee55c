/*
 * Lists each launcher activity on the device, with its icon, label and package, in a ListView
 * built in code. When VpnManager reports P2P as disabled, AppFilter removes P2P apps from the
 * list. AppSorter then orders what remains, and AllowedAppAdapter shows it.
 */
package com.ellaria.vpn.main;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.ListView;

import com.ellaria.vpn.adapter.AllowedAppAdapter;
import com.ellaria.vpn.app.VpnManager;
import com.ellaria.vpn.base.BaseActivity;
import com.ellaria.vpn.bean.AppInfo;
import com.ellaria.vpn.util.AppFilter;
import com.ellaria.vpn.util.AppSorter;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PackageManager pm = getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<AppInfo> apps = new ArrayList<>();
        // queryIntentActivities returns one entry per launcher activity, so an app with two
        // launcher activities appears twice.
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            apps.add(new AppInfo(info.loadIcon(pm), info.loadLabel(pm).toString(), info.activityInfo.packageName, true));
        }
        if (!VpnManager.getInstance().isP2pEnabled()) {
            AppFilter.removeP2pApps(this, apps);
        }
        AppSorter.sortByPriority(this, apps);
        ListView listView = new ListView(this);
        listView.setAdapter(new AllowedAppAdapter(apps));
        setContentView(listView);
    }
}
