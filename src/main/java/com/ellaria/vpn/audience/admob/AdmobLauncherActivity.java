/*
 * Full-screen page that shows one pooled AdMob native view for the placement named by the "type"
 * extra. It takes the view out of AdManager, so no other screen can reuse it. If the pool holds
 * nothing of that type, the activity finishes at once. Back presses are swallowed, so the user
 * leaves through the cancel button, or by tapping the progress ring once an ad is placed. After
 * the first layout, the container's size is stored in prefs.
 */
package com.ellaria.vpn.audience.admob;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.google.android.gms.ads.NativeExpressAdView;
import com.orhanobut.logger.Logger;
import com.ellaria.vpn.R;
import com.ellaria.vpn.app.App;
import com.ellaria.vpn.audience.AdManager;
import com.ellaria.vpn.audience.bean.AdObject;
import com.ellaria.vpn.audience.bean.AdmobNativeAd;
import com.ellaria.vpn.audience.tracking.AdEvents;
import com.ellaria.vpn.audience.util.DisplayUtils;
import com.ellaria.vpn.audience.view.CircleProgressBar;

public class AdmobLauncherActivity extends Activity {

    CircleProgressBar progressBar;
    FrameLayout adContainer;
    View contentView;
    View appLayout;
    View adViewContainer;

    int adType;

    /**
     * Set only when showAd places a view, and it gates closing through the progress ring.
     */
    private boolean adLoaded;

    /**
     * Does not call super, so a back press never closes the page.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_laucher_ad_new);
        progressBar = (CircleProgressBar) findViewById(R.id.circleProgress);
        adContainer = (FrameLayout) findViewById(R.id.admob_ad_container);

        contentView = findViewById(R.id.iv_content);
        appLayout = findViewById(R.id.app_layout);
        adViewContainer = findViewById(R.id.ad_container);

        progressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdLoaded()) {
                    finish();
                }
            }
        });

        if (getIntent() != null) {
            // Defaults to 0 when the extra is missing.
            adType = getIntent().getIntExtra("type", 0);
        }

        // Runs after the views are looked up because it adds the ad to adContainer. When it calls
        // finish, the rest of onCreate still runs.
        showAd();

        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Posted so it runs after layout, when getWidth and getHeight return measured sizes
        // instead of 0.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                updateAdSize();
            }
        });
    }

    private void updateAdSize() {
        int adContainerWidth = adContainer.getWidth();
        int adContainerHeight = adContainer.getHeight();

        int adWidth = DisplayUtils.pxToDp(adContainerWidth);
        int adHeight = DisplayUtils.pxToDp(adContainerHeight) - 48;

        App.prefs.put("admob_launch_width", adWidth);
        // The stored height is the constant 300; the computed adHeight is only logged.
        App.prefs.put("admob_launch_height", 300);

        Logger.d("adWidth = " + adWidth + " adHeight = " + adHeight);
    }

    private void showAd() {
        AdmobNativeAd admobNativeAd = (AdmobNativeAd) AdManager.getInstance().takeAd(adType);
        if (admobNativeAd == null) {
            finish();
        } else {
            final NativeExpressAdView adView = admobNativeAd.getAdItem();
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            // takeAd has already removed this view from the pool, so it is given to one container
            // only; a view that already has a parent cannot be added again.
            adContainer.addView(adView, layoutParams);

            Animation animation = AnimationUtils.loadAnimation(this, R.anim.view_slide_up);
            adView.startAnimation(animation);
            adLoaded = true;
            reportAdShown();
        }
    }

    private void reportAdShown() {
        // Only the launch and connect native types are tracked; any other type records nothing.
        switch (adType) {
            case AdObject.TYPE_LAUNCH_ADMOB_NATIVE:
                AdEvents.trackHomeAdEvent("AdmobLaunchNativeShowAds");
                break;
            case AdObject.TYPE_CONNECT_ADMOB_NATIVE:
                AdEvents.trackHomeAdEvent("AdmobConnectNativeShowAds");
                break;
        }
    }

    private boolean isAdLoaded() {
        return adLoaded;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
