/*
 * Callback contract for a native express ad: it delivers the loaded view and signals when the ad
 * closes.
 */
package com.ellaria.vpn.audience.callback;

import com.google.android.gms.ads.NativeExpressAdView;

public interface NativeAdCallback {
    void onAdLoaded(NativeExpressAdView adView);

    void onAdClosed();
}
