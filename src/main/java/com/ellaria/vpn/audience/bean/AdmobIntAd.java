/*
 * Wraps a Google interstitial, and counts it usable only while the SDK reports it loaded and the
 * last load was under an hour ago. The listener stamps mCacheTime on each load. It also reports
 * request failure, request success, opening as a show and leaving the app as a click to the
 * app-wall tracker. The event name is picked by the launch, connect or disconnect Admob
 * interstitial type. Any other type, including TYPE_APP_WALL_ADMOB_INT, only reaches the debug
 * log.
 */
package com.ellaria.vpn.audience.bean;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.orhanobut.logger.Logger;
import com.ellaria.vpn.audience.tracking.AdEvents;

public class AdmobIntAd extends AdObject<InterstitialAd> {
    @Override
    public boolean isAdAvailable() {
        // Before any load, mCacheTime is 0, so the difference is the full epoch time in
        // milliseconds, far above 3,600,000, and the result is false. Short-circuiting means
        // isLoaded is only asked while the window is still open.
        return (System.currentTimeMillis() - mCacheTime < EXPIRED_TIME) && adItem.isLoaded();
    }

    @Override
    public boolean isLoading() {
        // Delegates to the SDK's own loading state; isLoadFailed plays no part for this class.
        return adItem.isLoading();
    }

    @Override
    public void setAdListener() {
        adItem.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Logger.d("onAdClosed type = " + type);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Logger.d("onAdFailedToLoad type = " + type + " errorCode = " + i);
                // Types outside these three cases fall to default and send no tracking event.
                switch (type) {
                    case TYPE_LAUNCH_ADMOB_INT:
                        AdEvents.trackAppWallAdEvent("AdmobLaunchIntReqAdsFailed");
                        break;

                    case TYPE_CONNECT_ADMOB_INT:
                        AdEvents.trackAppWallAdEvent("AdmobConnectReqAdsFailed");
                        break;

                    case TYPE_DISCONNECT_ADMOB_INT:
                        AdEvents.trackAppWallAdEvent("AdmobDisconnectReqAdsFailed");
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Logger.d("onAdLeftApplication type = " + type);
                switch (type) {
                    case TYPE_LAUNCH_ADMOB_INT:
                        AdEvents.trackAppWallAdEvent("AdmobLaunchIntNativeClickAds");
                        break;

                    case TYPE_CONNECT_ADMOB_INT:
                        AdEvents.trackAppWallAdEvent("AdmobConnectClickAds");
                        break;

                    case TYPE_DISCONNECT_ADMOB_INT:
                        AdEvents.trackAppWallAdEvent("AdmobDisconnectClickAds");
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Each successful load restarts the one-hour window that isAdAvailable and showAd
                // depend on.
                mCacheTime = System.currentTimeMillis();
                switch (type) {
                    case TYPE_LAUNCH_ADMOB_INT:
                        AdEvents.trackAppWallAdEvent("AdmobLaunchIntNativeReqAdsSuccess");
                        break;

                    case TYPE_CONNECT_ADMOB_INT:
                        AdEvents.trackAppWallAdEvent("AdmobConnectReqAdsSuccess");
                        break;

                    case TYPE_DISCONNECT_ADMOB_INT:
                        AdEvents.trackAppWallAdEvent("AdmobDisconnectReqAdsSuccess");
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Logger.d("onAdOpened type = " + type);
                switch (type) {
                    case TYPE_LAUNCH_ADMOB_INT:
                        AdEvents.trackAppWallAdEvent("AdmobLaunchIntNativeShowAds");
                        break;

                    case TYPE_CONNECT_ADMOB_INT:
                        AdEvents.trackAppWallAdEvent("AdmobConnectShowAds");
                        break;

                    case TYPE_DISCONNECT_ADMOB_INT:
                        AdEvents.trackAppWallAdEvent("AdmobDisconnectShowAds");
                        break;

                    default:
                        break;
                }
            }
        });
    }

    @Override
    public boolean showAd() {
        if (isAdAvailable()) {
            adItem.show();
            return true;
        }
        return false;
    }
}
