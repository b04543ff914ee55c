/*
 * Opens the app's store page and, when the store app itself was started, shows a full-screen toast
 * over it after a delay. showRatePrompt first tries an explicit intent to the store app; if that
 * fails it falls back to the market URI and then the web page, with no toast. The constructor
 * inflates the layout once, and each show() attaches that view, displays the toast and animates
 * the inner layout: fade and shrink in, slide upward, fade out. cancel() stops the animation
 * before dismissing the toast.
 */
package com.ellaria.vpn.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

import com.ellaria.vpn.R;

public class RatePromptToast extends Toast {
    private final Context context;
    private final View view;
    private final ViewGroup translationLayout;
    /**
     * Eases the upward slide; the animator itself runs linearly so progress tracks elapsed time.
     */
    Interpolator interpolator;
    private ValueAnimator animator;

    public RatePromptToast(Context context) {
        super(context);

        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.google_play_tip_toast_layout, null);
        translationLayout = (ViewGroup) view.findViewById(R.id.translation_layout);
        this.interpolator = new AccelerateDecelerateInterpolator();
        // FILL gravity with zero offsets stretches the toast over the screen, giving the slide
        // room to move.
        setGravity(Gravity.FILL, 0, 0);
        setDuration(Toast.LENGTH_LONG);
    }

    /**
     * Posts to a Handler bound to the calling thread's Looper, so the caller needs one; the 1200
     * ms delay makes the toast appear after the store activity has been launched.
     */
    private static void showDelayed(final Context context) {
        if (context != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new RatePromptToast(context).show();
                }
            }, 1200L);
        }
    }

    public static void showRatePrompt(Context context, String appPackageName) {
        if (openPlayStoreApp(context, appPackageName)) {
            showDelayed(context);
        } else {
            openMarketPage(context, appPackageName);
        }
    }

    /**
     * Returns true only when startActivity threw nothing; any exception, such as no matching
     * activity, gives false.
     */
    public static boolean startIntentSafely(Context context, Intent googlePlay) {
        boolean result = false;
        try {
            context.startActivity(googlePlay);
            result = true;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Lets any app handle the market URI, then falls back to the web URL when none does; a failure
     * of the web intent is ignored.
     */
    public static void openMarketPage(Context context, String appPackageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startIntentSafely(context, new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK allows a non-activity context to start the store; the result tells
     * showRatePrompt whether the toast should follow.
     */
    public static boolean openPlayStoreApp(Context context, String appPackageName) {
        Intent googlePlay = new Intent(Intent.ACTION_VIEW);
        googlePlay.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        googlePlay.setClassName("com.android.vending", "com.google.android.finsky.activities.MainActivity");
        googlePlay.setData(Uri.parse("market://details?id=" + appPackageName));
        return startIntentSafely(context, googlePlay);
    }

    /**
     * Toast needs its view set before show(), so show() calls this first.
     */
    public void attachView() {
        super.setView(view);  //deprecated
    }

    public void startAnimation() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Upward travel is half the display height, for example 960 px on a screen 1920 px tall.
        int maxTranslation = wm.getDefaultDisplay().getHeight() / 2;
        // Cancels a running animator so two never drive the same layout.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0, 1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (Float) animation.getAnimatedValue();
                float alpha;
                float scale;
                final int translationY;
                // Progress 0 to 0.25 fades in and shrinks from 1.5 to 1, for example 0.125 gives
                // alpha 0.5 and scale 1.25; from 0.75 to 1 it fades out, for example 0.875 gives
                // alpha 0.5.
                if (progress <= 0.25f) {
                    alpha = progress * 4;
                    scale = 1.5f - 0.5f * (progress * 4);
                } else {
                    alpha = 1;
                    scale = 1;
                }

                if (progress >= 0.75f) {
                    alpha = 4 * (1 - progress);
                    scale = 1;
                }

                // Slide starts after the fade-in: progress 0.25 maps to 0 and 1 maps to
                // maxTranslation, eased; for example 0.625 gives input 0.5, eased to 0.5, so half
                // the travel.
                translationY = (int) (interpolator.getInterpolation(Math.max(progress - 0.25f, 0) / 0.75f) * maxTranslation);


                translationLayout.setAlpha(alpha);
                translationLayout.setScaleX(scale);
                translationLayout.setScaleY(scale);
                // Negated so the layout moves up.
                translationLayout.setTranslationY(-translationY);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animator.cancel();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Each pass lasts 1500 ms and RESTART repeats it once, so the sequence plays twice in
        // about 3 s before onAnimationEnd fires.
        animator.setDuration(1500);
        animator.setRepeatCount(1);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    @Override
    public void cancel() {
        // Stops the animation before the toast is dismissed and drops the reference to the
        // animator.
        if (animator != null) {
            animator.cancel();
        }
        animator = null;
        super.cancel();
    }

    @Override
    public void show() {
        // The view must be attached before super.show(); the animation then starts on the layout
        // that toast shows.
        attachView();
        super.show();
        startAnimation();
    }
}
