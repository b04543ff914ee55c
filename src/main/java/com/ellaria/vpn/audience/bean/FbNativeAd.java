/*
 * Wraps a Facebook native ad, which the caller renders, so showAd always returns false. The
 * listener stamps mCacheTime, sets isLoadFailed on error, and sends every callback to the launch
 * tracker. The event name is chosen by comparing type with TYPE_LAUNCH_FB_INT.
 */
package com.ellaria.vpn.audience.bean;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.orhanobut.logger.Logger;
import com.ellaria.vpn.audience.tracking.AdEvents;

public class FbNativeAd extends AdObject<NativeAd> {
    @Override
    public boolean isAdAvailable() {
        return (System.currentTimeMillis() - mCacheTime < EXPIRED_TIME) && adItem.isAdLoaded();
    }

    @Override
    public boolean isLoading() {
        // True until a load or an error arrives; once an error occurs it stays false.
        return !isLoadFailed && !adItem.isAdLoaded();
    }

    @Override
    public void setAdListener() {
        adItem.setAdListener(new AdListener() {
            @Override
            public void onAdClicked(Ad ad) {
                Logger.d("onAdClicked type = " + type);
                // The check compares against TYPE_LAUNCH_FB_INT (11). Any other type, including
                // TYPE_LAUNCH_FB_NATIVE (10), therefore gets the Charge event name.
                AdEvents.trackLaunchAdEvent(type == AdObject.TYPE_LAUNCH_FB_INT ? "FbLaunchClickAds" : "FbChargeClickAds");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Logger.d("onAdLoaded type = " + type);
                // Restarts the one-hour availability window.
                mCacheTime = System.currentTimeMillis();
                AdEvents.trackLaunchAdEvent(type == AdObject.TYPE_LAUNCH_FB_INT ? "FbLaunchReqAdsSuccess" : "FbChargeReqAdsSuccess");
            }

            @Override
            public void onError(Ad ad, AdError error) {
                Logger.d("onError type = " + type);
                isLoadFailed = true;
                AdEvents.trackLaunchAdEvent(type == AdObject.TYPE_LAUNCH_FB_INT ? "FbLaunchReqAdsFailed" : "FbChargeReqAdsFailed");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Logger.d("onLoggingImpression type = " + type);
                AdEvents.trackLaunchAdEvent(type == AdObject.TYPE_LAUNCH_FB_INT ? "FbLaunchShowAds" : "FbChargeShowAds");
            }
        });
    }

    @Override
    public boolean showAd() {
        return false;
    }
}
