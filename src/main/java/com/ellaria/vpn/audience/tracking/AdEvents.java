/*
 * Stateless static helpers, each forwarding one named event with a parameter Bundle to
 * App.logFirebaseEvent. The report methods send a fixed event name with a placement bundle. The
 * track methods take the name from the caller and attach a bundle tied to the method, not to the
 * caller.
 */
package com.ellaria.vpn.audience.tracking;

import android.os.Bundle;

import com.ellaria.vpn.app.App;
import com.ellaria.vpn.audience.util.EventBundles;

/**
 * Ad tracking events.
 *
 */
public class AdEvents {

    public static void reportLaunchAdsAvailable() {
        String eventName = "LaunchCanShowAds";
        App.logFirebaseEvent(eventName, EventBundles.launchPlaceBundle());
    }

    /**
     * Every launch event carries the Facebook native bundle, whichever ad produced it.
     */
    public static void trackLaunchAdEvent(String eventName) {
        App.logFirebaseEvent(eventName, EventBundles.facebookNativeBundle());
    }

    public static void reportHomeAdsAvailable() {
        String eventName = "HomeCanShowAds";
        App.logFirebaseEvent(eventName, EventBundles.homePlaceBundle());
    }

    /**
     * AdmobNativeAd sends its home, change, connect and disconnect native events through here.
     */
    public static void trackHomeAdEvent(String eventName) {
        App.logFirebaseEvent(eventName, EventBundles.admobNativeBundle());
    }

    public static void reportConnectAdsAvailable() {
        String eventName = "ConnectCanShowAds";
        App.logFirebaseEvent(eventName, EventBundles.connectPlaceBundle());
    }

    /**
     * FbIntAd sends its connect and disconnect interstitial events through here.
     */
    public static void trackConnectAdEvent(String eventName) {
        App.logFirebaseEvent(eventName, EventBundles.facebookInterstitialBundle());
    }

    public static void reportAppWallAdsAvailable() {
        String eventName = "AppWallCanShowAds";
        Bundle bundle = EventBundles.appWallPlaceBundle();
        App.logFirebaseEvent(eventName, bundle);
    }

    /**
     * AdmobIntAd routes its launch, connect and disconnect interstitial events here, so all of
     * them carry the Admob interstitial bundle.
     */
    public static void trackAppWallAdEvent(String eventName) {
        App.logFirebaseEvent(eventName, EventBundles.admobInterstitialBundle());
    }

    public static void reportChangeAdsAvailable() {
        String eventName = "ChangeCanShowAds";
        App.logFirebaseEvent(eventName, EventBundles.changePlaceBundle());
    }

    public static void reportWhatsIpAdsAvailable() {
        String eventName = "WhatsIPBtnCanShowAds";
        App.logFirebaseEvent(eventName, EventBundles.whatsIpButtonPlaceBundle());
    }

    public static void reportProxyAdsAvailable() {
        String eventName = "ProxyBtnCanShowAds";
        App.logFirebaseEvent(eventName, EventBundles.proxyButtonPlaceBundle());
    }

    public static void reportVpnConnectError() {
        String eventName = "event_vpn_connect_error";
        // An empty Bundle sends the event with no extra parameters.
        App.logFirebaseEvent(eventName, new Bundle());
    }

}
