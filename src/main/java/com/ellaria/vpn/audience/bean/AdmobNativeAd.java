/*
 * Wraps a Google native express view, which the caller displays itself, so showAd always returns
 * false. Availability comes from a local isLoaded flag plus the one-hour window. On load, the
 * listener stamps mCacheTime, sends home tracking events, and posts an EventBus event for the home
 * and change types. It then passes the view to an optional NativeAdCallback. A load failure sets
 * isLoadFailed and reaches the callback as onAdClosed.
 */
package com.ellaria.vpn.audience.bean;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.NativeExpressAdView;
import com.orhanobut.logger.Logger;
import com.ellaria.vpn.audience.callback.NativeAdCallback;
import com.ellaria.vpn.audience.tracking.AdEvents;
import com.ellaria.vpn.event.ChangeNativeAdLoadSuccess;
import com.ellaria.vpn.event.HomeNativeAdLoadSuccess;

import org.greenrobot.eventbus.EventBus;

public class AdmobNativeAd extends AdObject<NativeExpressAdView> {

    /**
     * Set true on the first load and never reset here, so after that, availability depends only on
     * the time window.
     */
    private boolean isLoaded;
    /**
     * May be null. If it is set after onAdLoaded has fired, that load is never delivered to it.
     */
    private NativeAdCallback callback;

    @Override
    public boolean isAdAvailable() {
        // Loaded at T, this is true at T+59 min and false at T+61 min, even though the view still
        // holds the ad.
        return (System.currentTimeMillis() - mCacheTime < EXPIRED_TIME) && isLoaded;
    }

    @Override
    public boolean isLoading() {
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
                // Sets the shared flag from AdObject; isLoading here still asks the view directly.
                isLoadFailed = true;
                Logger.d("onAdFailedToLoad type = " + type + " errorCode = " + i);
                // Types without a case, such as the launch codes, send no tracking event.
                switch (type) {
                    case TYPE_CONNECT_ADMOB_NATIVE:
                        AdEvents.trackHomeAdEvent("AdmobConnectNativeReqAdsFailed");
                        break;

                    case TYPE_DISCONNECT_ADMOB_NATIVE:
                        AdEvents.trackHomeAdEvent("AdmobDisconnectNativeReqAdsFailed");
                        break;

                    case TYPE_ADMOB_HOME_NATIVE:
                        AdEvents.trackHomeAdEvent("AdmobHomeNativeReqAdsFailed");
                        break;

                    case TYPE_ADMOB_CHANGE_NATIVE:
                        AdEvents.trackHomeAdEvent("AdmobChangeNativeReqAdsFailed");
                        break;

                    default:
                        break;
                }

                // The callback's onAdClosed fires only on load failure; a real close only reaches
                // the log.
                if (null != callback)
                    callback.onAdClosed();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Logger.d("onAdLeftApplication type = " + type);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Both flags are set before the EventBus posts and the callback, so subscribers
                // that query isAdAvailable at once get true.
                isLoaded = true;
                mCacheTime = System.currentTimeMillis();
                switch (type) {
                    case TYPE_CONNECT_ADMOB_NATIVE:
                        AdEvents.trackHomeAdEvent("AdmobConnectNativeReqAdsSuccess");
                        break;

                    case TYPE_DISCONNECT_ADMOB_NATIVE:
                        AdEvents.trackHomeAdEvent("AdmobDisconnectNativeReqAdsSuccess");
                        break;

                    case TYPE_ADMOB_HOME_NATIVE:
                        AdEvents.trackHomeAdEvent("AdmobHomeNativeReqAdsSuccess");
                        // Only the home and change types post a bus event; connect and disconnect
                        // loads reach code outside this class only through the callback.
                        EventBus.getDefault().post(new HomeNativeAdLoadSuccess());
                        break;

                    case TYPE_ADMOB_CHANGE_NATIVE:
                        AdEvents.trackHomeAdEvent("AdmobChangeNativeReqAdsSuccess");
                        EventBus.getDefault().post(new ChangeNativeAdLoadSuccess());
                        break;

                    default:
                        break;
                }

                // Hands over the view itself so the caller can place it, since showAd here does
                // nothing.
                if (null != callback)
                    callback.onAdLoaded(adItem);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Logger.d("onAdOpened type = " + type);
                // For this native view, opening is counted as a click rather than as a show.
                switch (type) {
                    case TYPE_CONNECT_ADMOB_NATIVE:
                        AdEvents.trackHomeAdEvent("AdmobConnectNativeClickAds");
                        break;

                    case TYPE_DISCONNECT_ADMOB_NATIVE:
                        AdEvents.trackHomeAdEvent("AdmobDisconnectNativeClickAds");
                        break;

                    case TYPE_ADMOB_HOME_NATIVE:
                        AdEvents.trackHomeAdEvent("AdmobHomeNativeClickAds");
                        break;

                    case TYPE_ADMOB_CHANGE_NATIVE:
                        AdEvents.trackHomeAdEvent("AdmobChangeNativeClickAds");
                        break;

                    default:
                        break;
                }
            }
        });
    }

    @Override
    public boolean showAd() {
        // Always false; display happens through the view passed to the callback.
        return false;
    }

    public void setCallback(NativeAdCallback callback) {
        this.callback = callback;
    }
}
