/*
 * Refills the AdManager ad pool whenever a broadcast arrives while the device has a network
 * connection and VpnManager reports ads enabled. The broadcast's action and extras are not read.
 */
package com.ellaria.vpn.audience;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.utils.NetworkUtils;
import com.orhanobut.logger.Logger;
import com.ellaria.vpn.app.VpnManager;

public class AdReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d("onReceive");
        if (NetworkUtils.isConnected()) {
            if (!VpnManager.getInstance().isAdEnabled()) {
                return;
            }
            AdManager.getInstance().loadAllAds();
        }
    }
}
