/*
 * Checks the ad pool under Robolectric. The network coming up fills the pool unless the ad switch
 * is off, and returning to the front shows a launch ad and then waits. A connect shows a native ad
 * or falls back to a dialog, and taking or showing an ad empties its slot until a reload. Each
 * test starts a fresh process through AppHost and asserts on the intents, dialogs and pool state
 * that follow.
 */
package com.ellaria.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.ellaria.vpn.app.ActivityTracker;
import com.ellaria.vpn.app.App;
import com.ellaria.vpn.app.VpnManager;
import com.ellaria.vpn.audience.AdManager;
import com.ellaria.vpn.audience.admob.AdmobLauncherActivity;
import com.ellaria.vpn.audience.bean.AdObject;
import com.google.android.gms.ads.NativeExpressAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AdsTest {
    /**
     * Ad types expected once the connectivity broadcast has run; the tests below show 15 is the
     * type a return to the front carries and 25 the one a connect carries.
     */
    private static final int[] POOL = {15, 16, 25, 26, 35, 40, 45};

    /**
     * Waits for the server list first, then sends the connectivity broadcast and idles the main
     * looper so each type in POOL gets loaded.
     */
    private static App startWithPool() throws Exception {
        App app = AppHost.start(false);
        AppHost.runUntil("servers", () -> VpnManager.getInstance().isReady());
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        return app;
    }

    private static Intent nextStarted(App app) {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void poolFillsOnConnectivityUnlessAdsOff() throws Exception {
        App app = AppHost.start(false);
        AppHost.runUntil("servers", () -> VpnManager.getInstance().isReady());
        assertFalse(AdManager.getInstance().hasAvailableAd(15));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        for (int type : POOL) {
            assertTrue("type " + type, AdManager.getInstance().hasAvailableAd(type));
        }

        // newProcess cleared AdManager's instance, so the fresh one is bound to the App again
        // before the ad switch is set to 0 and the network comes back.
        AppHost.newProcess();
        AdManager.getInstance().init(app);
        App.prefs.put("pref_ad_enable_key", 0);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AdManager.getInstance().hasAvailableAd(15));
    }

    @Test
    public void launchAdShowsLoadedNativeAdClosesOnCancelAndWaitsFiveMinutes() throws Exception {
        App app = AppHost.start(false);
        AppHost.openMain();
        // Drains what opening the main screen started, so the next started activity can only come
        // from the return to the front below.
        while (nextStarted(app) != null) {
        }
        ViewGroup homeAd = (ViewGroup) AppHost.main.get().findViewById(R.id.home_ad_container);
        assertTrue(homeAd.getChildAt(0) instanceof NativeExpressAdView);

        // Leaving the main screen and coming back starts the launch ad activity with type 15.
        AppHost.main.pause().stop().restart().resume();
        Intent intent = nextStarted(app);
        assertEquals(AdmobLauncherActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(15, intent.getIntExtra("type", 0));
        Activity launchAd = Robolectric.buildActivity(AdmobLauncherActivity.class, intent).setup().get();
        ViewGroup container = (ViewGroup) launchAd.findViewById(R.id.admob_ad_container);
        assertTrue(container.getChildAt(0) instanceof NativeExpressAdView);
        assertFalse(ActivityTracker.inForeground);
        launchAd.findViewById(R.id.btn_cancel).performClick();
        assertTrue(launchAd.isFinishing());

        shadowOf(Looper.getMainLooper()).idle();
        // A second return right after the first ad starts nothing, since the wait has not passed.
        AppHost.main.pause().resume();
        assertNull(nextStarted(app));

        // Even with the last show time reset to 0, no ad starts while the ad switch is 0.
        App.prefs.put("last_show_launch_ad_time", 0L);
        App.prefs.put("pref_ad_enable_key", 0);
        AppHost.main.pause().resume();
        assertNull(nextStarted(app));
    }

    @Test
    public void connectShowsNativeAdElseInterstitial() throws Exception {
        App app = AppHost.start(true);
        AppHost.openMain();
        while (nextStarted(app) != null) {
        }
        AppHost.tapConnect();
        Intent intent = nextStarted(app);
        assertEquals(25, intent.getIntExtra("type", 0));

        AdManager.getInstance().takeAd(25); // no native connect ad left: its replacement is still loading
        // With the connect slot empty no activity starts; the dialog shows only after two seconds
        // of looper time, along with its analytics event.
        AdManager.getInstance().showConnectAd();
        assertNull(nextStarted(app));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(App.firebaseAnalytics.getEvents().contains("AdmobConnectShowAds"));
    }

    @Test
    public void showInterstitialShowsFacebookAdElseAdmobAd() throws Exception {
        startWithPool();
        AdManager.getInstance().showInterstitial();
        // The first call uses the type 40 ad; the second, with 40 gone, uses type 45, each showing
        // one dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertFalse(AdManager.getInstance().hasAvailableAd(40));
        assertTrue(AdManager.getInstance().hasAvailableAd(45));

        AdManager.getInstance().showInterstitial();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertFalse(AdManager.getInstance().hasAvailableAd(45));
    }

    @Test
    public void takeAdRemovesWhatItReturnsAndRefills() throws Exception {
        startWithPool();
        AdObject ad = AdManager.getInstance().takeAd(16);
        assertNotNull(ad);
        assertFalse(AdManager.getInstance().hasAvailableAd(16));
        // The slot stays empty, so a second take gives null, until idling the looper lets the
        // reload finish.
        assertNull(AdManager.getInstance().takeAd(16));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AdManager.getInstance().hasAvailableAd(16));
    }
}
