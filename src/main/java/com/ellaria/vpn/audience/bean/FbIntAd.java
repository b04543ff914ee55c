/*
 * Wraps a Facebook interstitial with the same one-hour, SDK-loaded availability rule. Its listener
 * stamps mCacheTime on load, sets isLoadFailed on error, and reports clicks, request results and
 * impressions to the connect tracker. Only the connect and disconnect Facebook interstitial types
 * send events; dismiss and display callbacks only log.
 */
package com.ellaria.vpn.audience.bean;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.orhanobut.logger.Logger;
import com.ellaria.vpn.audience.tracking.AdEvents;

public class FbIntAd extends AdObject<InterstitialAd> {
    @Override
    public boolean isAdAvailable() {
        return (System.currentTimeMillis() - mCacheTime < EXPIRED_TIME) && adItem.isAdLoaded();
    }

    @Override
    public boolean isLoading() {
        // This is true from creation until either a load or an error arrives, even if no request
        // was ever made. After an error it stays false, because isLoadFailed is never cleared.
        return !isLoadFailed && !adItem.isAdLoaded();
    }

    @Override
    public void setAdListener() {
        adItem.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdClicked(Ad ad) {
                Logger.d("onAdClicked type = " + type);
                // type holds one value, so at most one of the paired checks can match; other types
                // send nothing.
                if (type == AdObject.TYPE_CONNECT_FB_INT)
                    AdEvents.trackConnectAdEvent("FbConnectClickAds");

                if (type == AdObject.TYPE_DISCONNECT_FB_INT)
                    AdEvents.trackConnectAdEvent("FbDisconnectClickAds");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Logger.d("onAdLoaded type = " + type);
                // Starts the one-hour window that isAdAvailable checks.
                mCacheTime = System.currentTimeMillis();

                if (type == AdObject.TYPE_CONNECT_FB_INT)
                    AdEvents.trackConnectAdEvent("FbConnectReqAdsSuccess");

                if (type == AdObject.TYPE_DISCONNECT_FB_INT)
                    AdEvents.trackConnectAdEvent("FbDisconnectReqAdsSuccess");
            }

            @Override
            public void onError(Ad ad, AdError error) {
                Logger.d("onError type = " + type);
                // Makes isLoading return false from now on, for this object.
                isLoadFailed = true;

                if (type == AdObject.TYPE_CONNECT_FB_INT)
                    AdEvents.trackConnectAdEvent("FbConnectReqAdsFailed");

                if (type == AdObject.TYPE_DISCONNECT_FB_INT)
                    AdEvents.trackConnectAdEvent("FbDisconnectReqAdsFailed");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Logger.d("onInterstitialDismissed");
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Logger.d("onInterstitialDisplayed");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // The SDK's impression callback is what is counted as a show.
                Logger.d("onLoggingImpression type = " + type);
                if (type == AdObject.TYPE_CONNECT_FB_INT)
                    AdEvents.trackConnectAdEvent("FbConnectShowAds");

                if (type == AdObject.TYPE_DISCONNECT_FB_INT)
                    AdEvents.trackConnectAdEvent("FbDisconnectShowAds");
            }
        });
    }

    @Override
    public boolean showAd() {
        // Shows only a fresh, loaded ad and returns false otherwise.
        if (isAdAvailable()) {
            adItem.show();
            return true;
        }
        return false;
    }
}
