/*
 * Factory methods for analytics parameter bundles, each returning a new Bundle holding exactly one
 * string entry. The first group tags the ad source under the key "From", and the rest tag the
 * screen or action under "Place". A fresh instance per call lets callers add more entries without
 * touching bundles handed out elsewhere.
 */
package com.ellaria.vpn.audience.util;

import android.os.Bundle;

public class EventBundles {
    public static Bundle admobNativeBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("From", "admob_native");
        return bundle;
    }

    public static Bundle admobInterstitialBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("From", "admob_int");
        return bundle;
    }

    public static Bundle facebookNativeBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("From", "fb_native");
        return bundle;
    }

    public static Bundle facebookInterstitialBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("From", "fb_int");
        return bundle;
    }

    /**
     * Place values are case-sensitive strings with mixed casing styles, so any report that filters
     * on them must match them exactly as written here.
     */
    public static Bundle launchPlaceBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("Place", "launch");
        return bundle;
    }

    public static Bundle homePlaceBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("Place", "Home");
        return bundle;
    }

    public static Bundle connectPlaceBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("Place", "Connect");
        return bundle;
    }

    public static Bundle appWallPlaceBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("Place", "AppWall");
        return bundle;
    }

    public static Bundle changePlaceBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("Place", "Change");
        return bundle;
    }
    public static Bundle proxyButtonPlaceBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("Place", "ProxyBtn");
        return bundle;
    }
    public static Bundle whatsIpButtonPlaceBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("Place", "WhatsIPBtn");
        return bundle;
    }
}
