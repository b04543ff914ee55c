/*
 * Keeps one in-memory pool of preloaded ads, each tagged with a placement type: AdMob native
 * express views, AdMob interstitials and a Facebook interstitial. It hands them out for the
 * launch, connect and app-wall moments. A loader adds an entry and starts its request only when
 * the pool holds no ready or in-flight entry of that type, and loadAllAds drops failed entries
 * before running the loaders. takeAd pulls ready ads of a type out of the pool and then refills
 * it, so every show path both uses up and reloads ads. init must run before any load or show,
 * because every ad object and toast is built from the stored context.
 */
package com.ellaria.vpn.audience;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.blankj.utilcode.utils.ConstUtils;
import com.blankj.utilcode.utils.ConvertUtils;
import com.blankj.utilcode.utils.ScreenUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.orhanobut.logger.Logger;
import com.ellaria.vpn.R;
import com.ellaria.vpn.app.ActivityTracker;
import com.ellaria.vpn.app.App;
import com.ellaria.vpn.app.VpnManager;
import com.ellaria.vpn.audience.admob.AdmobLauncherActivity;
import com.ellaria.vpn.audience.bean.AdObject;
import com.ellaria.vpn.audience.bean.AdmobIntAd;
import com.ellaria.vpn.audience.bean.AdmobNativeAd;
import com.ellaria.vpn.audience.bean.FbIntAd;
import com.ellaria.vpn.audience.callback.NativeAdCallback;
import com.ellaria.vpn.audience.toast.AdToast;
import com.ellaria.vpn.audience.tracking.AdEvents;
import com.ellaria.vpn.audience.util.DisplayUtils;
import com.ellaria.vpn.audience.util.SocialAppDetector;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AdManager {

    private static AdManager instance;

    /**
     * Creates the single instance on first use; the second null check inside the class lock stops
     * two threads that both saw null from each building one.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;

    }

    private AdManager() {

    }


    /**
     * Holds every requested ad entry, whatever its state. loadNativeAd, loadNativeBanner and the
     * interstitial loaders add entries; takeAd and removeFailedAds remove them.
     */
    private List<AdObject> ads = new ArrayList<>();
    /**
     * Set by init and null until then.
     */
    private Context context;
    private boolean adsEnabled;

    public void init(Context context) {
        this.context = context;
        adsEnabled = SocialAppDetector.isSocialAppInstalled(context);
    }

    private void preloadFbInterstitial() {
        loadFbInterstitial();
    }

    /**
     * Returns without loading when ads are disabled or a home-native ad is already ready or
     * loading. Otherwise it builds a 150 dp high view and starts its request, and the callback is
     * kept on the wrapper object.
     */
    public void loadNativeAdWithCallback(final NativeAdCallback callback) {
        if (!VpnManager.getInstance().isAdEnabled()) {
            return;
        }
        int adType = AdObject.TYPE_ADMOB_HOME_NATIVE;

        if (hasAvailableAd(adType)) {
            return;
        }

        if (hasLoadingAd(adType)) {
            return;
        }

        final NativeExpressAdView adView = new NativeExpressAdView(context);

        // The width is the screen width in dp minus 60, so a 360 dp wide screen gives a 300 x 150
        // dp ad.
        int adWidth = DisplayUtils.pxToDp(DisplayUtils.getScreenWidth()) - 60;
        String adUnitId = "ca-app-pub-4211241688387174/1658799646";
        adView.setAdUnitId(adUnitId);
        adView.setAdSize(new AdSize(adWidth, 150));

        AdmobNativeAd admobNativeAd = new AdmobNativeAd();
        admobNativeAd.setType(adType);
        admobNativeAd.setAdItem(adView);
        admobNativeAd.setCallback(callback);

        AdRequest.Builder adBuilder = new AdRequest.Builder();
        adView.loadAd(adBuilder.build());
    }


    /**
     * Shared loader for the launch and connect native placements, with type and unit id passed in
     * by loadAllAds. The view is 300 dp high and 48 dp narrower than the screen, so a 360 dp
     * screen gives 312 x 300 dp.
     */
    private void loadNativeAd(final int adType, String adUnitId) {
        if (hasAvailableAd(adType)) {
            return;
        }

        if (hasLoadingAd(adType)) {
            return;
        }

        final NativeExpressAdView adView = new NativeExpressAdView(context);

        final int adWidth = DisplayUtils.pxToDp(DisplayUtils.getScreenWidth()) - 48;
        adView.setAdUnitId(adUnitId);

        AdSize adSize = new AdSize(adWidth, 300);
        adView.setAdSize(adSize);

        AdmobNativeAd admobNativeAd = new AdmobNativeAd();
        admobNativeAd.setType(adType);
        admobNativeAd.setAdItem(adView);

        // The entry goes into the pool before the request is sent, so later calls find it by type
        // and its own state decides whether they skip.
        ads.add(admobNativeAd);

        AdRequest.Builder adBuilder = new AdRequest.Builder();
        adView.loadAd(adBuilder.build());
    }

    /**
     * Loads the native view for the disconnect placement, whose height is nine tenths of its
     * width.
     */
    private void loadNativeBanner() {
        if (hasAvailableAd(AdObject.TYPE_DISCONNECT_ADMOB_NATIVE)) {
            return;
        }

        if (hasLoadingAd(AdObject.TYPE_DISCONNECT_ADMOB_NATIVE)) {
            return;
        }

        final NativeExpressAdView adView = new NativeExpressAdView(context);

        int adWidth = ConvertUtils.px2dp(ScreenUtils.getScreenWidth());
        int realWidth = adWidth - 32;


        // The cast truncates: a 360 dp screen gives realWidth 328 and a height of (int) 295.2 =
        // 295 dp.
        int adHeight = (int) (realWidth * 0.9);

        String adUnitId = "ca-app-pub-4211241688387174/8611500045";
        adView.setAdUnitId(adUnitId);
        AdSize adSize = new AdSize(realWidth, adHeight);
        adView.setAdSize(adSize);


        AdmobNativeAd admobNativeAd = new AdmobNativeAd();
        admobNativeAd.setType(AdObject.TYPE_DISCONNECT_ADMOB_NATIVE);
        admobNativeAd.setAdItem(adView);

        ads.add(admobNativeAd);

        AdRequest.Builder adBuilder = new AdRequest.Builder();
        adView.loadAd(adBuilder.build());
    }


    /**
     * Facebook interstitial for the app-wall placement. Its creation time is stamped on the
     * wrapper and it joins the pool before loadAd starts.
     */
    private void loadFbInterstitial() {
        if (hasAvailableAd(AdObject.TYPE_APP_WALL_FB_INT)) {
            return;
        }

        if (hasLoadingAd(AdObject.TYPE_APP_WALL_FB_INT)) {
            return;
        }

        final InterstitialAd fbAd = new InterstitialAd(context, "797558600410310_814786832020820");

        FbIntAd fbIntAd = new FbIntAd();
        fbIntAd.setType(AdObject.TYPE_APP_WALL_FB_INT);
        fbIntAd.setmCreateTime(System.currentTimeMillis());
        fbIntAd.setAdItem(fbAd);

        ads.add(fbIntAd);

        fbAd.loadAd();
    }


    /**
     * The toast is posted 500 ms later on the calling thread's looper. A Handler built with no
     * arguments needs the calling thread to have a Looper.
     */
    public void showRemindDialog(final String message) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AdToast adToast = new AdToast(context, message);
                adToast.show();
            }
        }, 500);
    }

    /**
     * Shows the ad 1000 ms later, so the reminder toast that tryShowAd posts at 500 ms appears
     * first.
     */
    public void showAdDelayed(final AdObject ad) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ad.showAd();
            }
        }, 1000);
    }


    /**
     * Tries the requested type first and falls back to the Facebook app-wall interstitial; it
     * returns true only when an ad was scheduled. Each takeAd call also runs loadAllAds, and the
     * second refill skips types already ready or loading.
     */
    public boolean tryShowAd(int type) {
        AdObject admobInterstitial = takeAd(type);
        if (admobInterstitial != null) {
            showRemindDialog(context.getString(R.string.remind_watch_ad_connect));
            showAdDelayed(admobInterstitial);
            return true;
        } else {
            AdObject fbInterstitial = takeAd(AdObject.TYPE_APP_WALL_FB_INT);
            if (fbInterstitial != null) {
                showRemindDialog(context.getString(R.string.remind_watch_ad_connect));
                showAdDelayed(fbInterstitial);
                return true;
            } else {
                Logger.d("无可用Admob Int广告可展示...");
                return false;
            }
        }
    }

    /**
     * If loadAd throws, the exception is only printed and the entry stays in the pool.
     */
    private void loadAdmobInterstitial() {
        if (hasAvailableAd(AdObject.TYPE_LAUNCH_ADMOB_INT)) {
            return;
        }

        if (hasLoadingAd(AdObject.TYPE_LAUNCH_ADMOB_INT)) {
            return;
        }

        com.google.android.gms.ads.InterstitialAd interstitialAd = new com.google.android.gms.ads.InterstitialAd(context);
        interstitialAd.setAdUnitId("ca-app-pub-4211241688387174/5658033645");

        AdmobIntAd admobIntAd = new AdmobIntAd();
        admobIntAd.setType(AdObject.TYPE_LAUNCH_ADMOB_INT);
        admobIntAd.setAdItem(interstitialAd);
        admobIntAd.setmCreateTime(System.currentTimeMillis());

        ads.add(admobIntAd);

        AdRequest.Builder adBuilder = new AdRequest.Builder();

        try {
            interstitialAd.loadAd(adBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same flow as the launch interstitial, for the connect placement.
     */
    private void loadAdmobConnectInterstitial() {
        if (hasAvailableAd(AdObject.TYPE_CONNECT_ADMOB_INT)) {
            return;
        }

        if (hasLoadingAd(AdObject.TYPE_CONNECT_ADMOB_INT)) {
            return;
        }

        com.google.android.gms.ads.InterstitialAd interstitialAd = new com.google.android.gms.ads.InterstitialAd(context);
        interstitialAd.setAdUnitId("ca-app-pub-4211241688387174/4680938440");

        AdmobIntAd admobIntAd = new AdmobIntAd();
        admobIntAd.setType(AdObject.TYPE_CONNECT_ADMOB_INT);
        admobIntAd.setAdItem(interstitialAd);
        admobIntAd.setmCreateTime(System.currentTimeMillis());

        ads.add(admobIntAd);

        AdRequest.Builder adBuilder = new AdRequest.Builder();
        try {
            interstitialAd.loadAd(adBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Follows the same flow for the app-wall AdMob interstitial, which showInterstitial uses when
     * no Facebook ad is ready.
     */
    private void loadAdmobAppWallInterstitial() {
        if (hasAvailableAd(AdObject.TYPE_APP_WALL_ADMOB_INT)) {
            return;
        }

        if (hasLoadingAd(AdObject.TYPE_APP_WALL_ADMOB_INT)) {
            return;
        }

        com.google.android.gms.ads.InterstitialAd interstitialAd = new com.google.android.gms.ads.InterstitialAd(context);
        interstitialAd.setAdUnitId("ca-app-pub-4211241688387174/5215015243");

        AdmobIntAd admobIntAd = new AdmobIntAd();
        admobIntAd.setType(AdObject.TYPE_APP_WALL_ADMOB_INT);
        admobIntAd.setAdItem(interstitialAd);
        admobIntAd.setmCreateTime(System.currentTimeMillis());

        ads.add(admobIntAd);

        AdRequest.Builder adBuilder = new AdRequest.Builder();
        try {
            interstitialAd.loadAd(adBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by takeAd after every take and by AdReceiver. Failed entries are dropped first so
     * they do not pile up across reload cycles, then each placement's loader runs in turn.
     */
    public void loadAllAds() {
        Logger.d("load ads ...");

        removeFailedAds();

        preloadFbInterstitial();

        loadNativeAd(AdObject.TYPE_LAUNCH_ADMOB_NATIVE, "ca-app-pub-4211241688387174/7134766848");

        loadAdmobInterstitial();

        loadNativeAd(AdObject.TYPE_CONNECT_ADMOB_NATIVE, "ca-app-pub-4211241688387174/6817356044");

        loadAdmobConnectInterstitial();

        loadNativeBanner();

        loadAdmobAppWallInterstitial();

    }


    /**
     * Removes through the iterator, so entries can be dropped during the scan without a
     * ConcurrentModificationException.
     */
    private void removeFailedAds() {
        Iterator<AdObject> iterator = ads.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isLoadFailed) {
                iterator.remove();
            }
        }
    }


    /**
     * Linear scan that returns true as soon as any entry of the type reports itself ready.
     */
    public boolean hasAvailableAd(int adType) {
        for (AdObject ad : ads) {
            if (ad.getType() == adType && ad.isAdAvailable()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan on the loading state; the loaders use both checks so they never start a second
     * request for a type that is ready or in flight.
     */
    public boolean hasLoadingAd(int adType) {
        for (AdObject ad : ads) {
            if (ad.getType() == adType && ad.isLoading()) {
                return true;
            }
        }
        return false;
    }

    // Removes every available ad of the type from the pool, returns the last one and refills the pool.
    public AdObject takeAd(int adType) {
        AdObject dest = null;
        Iterator<AdObject> iterator = ads.iterator();
        while (iterator.hasNext()) {
            AdObject adObject = iterator.next();
            if (adObject.getType() == adType && adObject.isAdAvailable()) {
                dest = adObject;
                iterator.remove();
            }
        }
        // The refill runs after the loop because the loaders add to ads, which would break the
        // iterator mid-scan. It runs even when nothing was taken, so a null result still triggers
        // a reload.
        loadAllAds();
        return dest;
    }

    /**
     * Native is preferred and shown in AdmobLauncherActivity, which takes the ad itself. Otherwise
     * the launch interstitial is tried, with its Facebook fallback. The timestamp is saved only
     * when something was shown.
     */
    public void showLaunchAd() {

        if (!VpnManager.getInstance().isAdEnabled()) {
            return;
        }

        long lastShowTime = App.prefs.getLong("last_show_launch_ad_time");
        long timeSpan = TimeUtils.getTimeSpanByNow(lastShowTime, ConstUtils.TimeUnit.MSEC);

        // Limits launch ads to one per five minutes: 5 * 60 * 1000 = 300000 ms, so if the last
        // show was 120000 ms ago this returns early.
        if (timeSpan < 5 * 60 * 1000) {
            return;
        }


        AdEvents.reportLaunchAdsAvailable();

        if (hasAvailableAd(AdObject.TYPE_LAUNCH_ADMOB_NATIVE)) {
            Logger.d("展示Admob Native Launch Ad.");
            Intent intent = new Intent(context, AdmobLauncherActivity.class);
            // This flag is required to start an activity from a non-Activity context such as the
            // one passed to init.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("type", AdObject.TYPE_LAUNCH_ADMOB_NATIVE);
            context.startActivity(intent);
            App.prefs.put("last_show_launch_ad_time", System.currentTimeMillis());
            ActivityTracker.inForeground = false;
        } else {
            if (tryShowAd(AdObject.TYPE_LAUNCH_ADMOB_INT)) {
                Logger.d("展示Admob Int Launch Ad.");
                App.prefs.put("last_show_launch_ad_time", System.currentTimeMillis());
                ActivityTracker.inForeground = false;
            }
        }
    }

    /**
     * Makes the same native-then-interstitial choice as the launch path, but without the
     * five-minute limit or a saved timestamp.
     */
    public void showConnectAd() {
        if (!VpnManager.getInstance().isAdEnabled()) {
            return;
        }
        AdEvents.reportConnectAdsAvailable();
        if (hasAvailableAd(AdObject.TYPE_CONNECT_ADMOB_NATIVE)) {
            Intent intent = new Intent(context, AdmobLauncherActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("type", AdObject.TYPE_CONNECT_ADMOB_NATIVE);
            context.startActivity(intent);
        } else {
            tryShowAd(AdObject.TYPE_CONNECT_ADMOB_INT);
        }
    }


    /**
     * Tries Facebook first and then AdMob, and shows the ad at once without the reminder toast or
     * delay that tryShowAd uses. The casts hold because only loadFbInterstitial and
     * loadAdmobAppWallInterstitial pool entries of these two types, built as those classes.
     */
    public void showInterstitial() {

        if (!VpnManager.getInstance().isAdEnabled()) {
            return;
        }

        AdEvents.reportAppWallAdsAvailable();


        FbIntAd fbIntAd = (FbIntAd) takeAd(AdObject.TYPE_APP_WALL_FB_INT);
        if (fbIntAd != null) {
            fbIntAd.showAd();
        } else {
            AdmobIntAd admobIntAd = (AdmobIntAd) takeAd(AdObject.TYPE_APP_WALL_ADMOB_INT);
            if (admobIntAd != null) {
                admobIntAd.showAd();
            }
        }
    }
}
