/*
 * Sets up process-wide services when the application starts. It initialises crash reporting, the
 * utility and HTTP libraries, a "config" preferences store, log folder paths and analytics. It
 * then restores VPN state, initialises ads, and registers a connectivity and screen-on receiver
 * plus the activity tracker. Static fields expose these to the rest of the app, so prefs has to
 * exist before VpnManager.restoreState reads it.
 */
package com.ellaria.vpn.app;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;

import com.blankj.utilcode.utils.SPUtils;
import com.blankj.utilcode.utils.Utils;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lzy.okgo.OkGo;
import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.Logger;
import com.ellaria.vpn.audience.AdManager;
import com.ellaria.vpn.audience.AdReceiver;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.util.logging.Level;

public class App extends Application {
    // 常用文件路径
    public static String connectLogDir;
    public static String disconnectLogDir;
    public static Handler mainHandler = new Handler();
    public static FirebaseAnalytics firebaseAnalytics;
    public static SPUtils prefs;

    public static void logFirebaseEvent(String name, Bundle params) {
        // Events logged before onCreate assigns the analytics instance are dropped without error.
        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent(name, params);
        }
    }

    // 处理连接状态变化的广播接收器
    private AdReceiver connectivityReceiver;

    public void registerConnectivityReceiver() {
        // Unregistering the previous receiver first lets this method run again without leaving two
        // receivers registered for the same actions.
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
        }
        connectivityReceiver = new AdReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(connectivityReceiver, filter);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics());
        Utils.init(this);
        OkGo.init(this);
        // Each request gets one retry, and connect, read and write timeouts of 15000 ms, written
        // as 15 * 1000.
        OkGo.getInstance()
                .setRetryCount(1)
                .setConnectTimeout(15 * 1000) // OKHttpClient连接超时
                .setReadTimeOut(15 * 1000) // OKHttpClient读超时
                .setWriteTimeOut(15 * 1000) // OKHttpClient写超时
                .debug("OkGo", Level.SEVERE, false);
        // Created before restoreState runs below, because VpnManager reads and writes every cached
        // value through this store.
        prefs = new SPUtils("config");

        // LogLevel.NONE silences every Logger call in the app, including the timing logs in
        // VpnManager.
        Logger.init().logLevel(LogLevel.NONE);
        // Both paths end with a separator, so file names can be appended directly, giving the
        // files dir followed by log/disconnect/ and log/connect/.
        disconnectLogDir = getFilesDir() + File.separator + "log/disconnect/";
        connectLogDir = getFilesDir() + File.separator + "log/connect/";

        // 初始化Firebase
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // 恢复状态
        VpnManager.getInstance().restoreState();
        // 初始化广告
        AdManager.getInstance().init(this);
        Logger.d("onCreate...");

        // 注册连接状态广播接收器
        registerConnectivityReceiver();
        registerActivityLifecycleCallbacks(new ActivityTracker());
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Unregisters the receiver registered in onCreate, then saves the current server and IP
        // info through persistState.
        unregisterReceiver(connectivityReceiver);
        VpnManager.getInstance().persistState();
    }
}
