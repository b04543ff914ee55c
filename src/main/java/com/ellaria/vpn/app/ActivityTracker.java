/*
 * Counts activity lifecycle callbacks in static fields and derives a foreground flag from them.
 * The created and destroyed counts skip MainActivity, while the other four counts include every
 * activity. The inForeground flag is set false when AdmobLauncherActivity resumes, and it is
 * recomputed on each stop from whether resumes outnumber pauses. The counters only grow and are
 * never reset.
 */
package com.ellaria.vpn.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.orhanobut.logger.Logger;
import com.ellaria.vpn.audience.admob.AdmobLauncherActivity;
import com.ellaria.vpn.main.MainActivity;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    private static int createdCount;
    private static int startedCount;
    private static int resumedCount;

    private static int pausedCount;
    private static int stoppedCount;
    private static int destroyedCount;

    /**
     * Static and public, so any class can read it; it starts true and is written only by
     * onActivityResumed and onActivityStopped.
     */
    public static boolean inForeground = true;

    /**
     * resumed 次数是否多于 paused 次数
     */
    public static boolean isAppResumed() {
        Logger.d("resumed = " + resumedCount + " paused = " + pausedCount);
        // After one activity resumes and pauses, the counts are 1 and 1, which gives false. When a
        // second activity then resumes, they become 2 and 1, which gives true.
        return resumedCount > pausedCount;
    }

    private boolean isMainActivity(Activity activity) {
        String mainClassName = MainActivity.class.getName();
        return activity.getClass().getName().equals(mainClassName);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

        // MainActivity is excluded from the created and destroyed counts only, not from the pause,
        // resume, start or stop counts.
        if (isMainActivity(activity)) {
            return;
        }

        createdCount++;
        Logger.d("created = " + createdCount + " activityName = " + activity.getClass().getName());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

        if (isMainActivity(activity)) {
            return;
        }

        destroyedCount++;
        Logger.d("destroied = " + destroyedCount + " activityName = " + activity.getClass().getName());
    }

    @Override
    public void onActivityPaused(Activity activity) {

        pausedCount++;
        Logger.d("paused = " + pausedCount + " activityName = " + activity.getClass().getName());
    }

    @Override
    public void onActivityResumed(Activity activity) {

        resumedCount++;

        Logger.d("resumed = " + resumedCount + " activityName = " + activity.getClass().getName());

        String admobLauncherClassName = AdmobLauncherActivity.class.getName();
        if (activity.getClass().getName().equals(admobLauncherClassName)) {
            ActivityTracker.inForeground = false;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

        startedCount++;
        Logger.d("started = " + startedCount + " activityName = " + activity.getClass().getName());
    }

    @Override
    public void onActivityStopped(Activity activity) {

        stoppedCount++;
        Logger.d("isApplicationInForeground = " + isAppResumed());
        // Trace: when the last visible activity pauses and then stops, the counts are equal, so
        // the flag becomes true. When one activity replaces another, the new one resumes before
        // the old one stops, so the flag becomes false.
        if (isAppResumed()) {
            ActivityTracker.inForeground = false;
        } else {
            ActivityTracker.inForeground = true;
        }
        Logger.d("stopped = " + stoppedCount + " activityName = " + activity.getClass().getName());
    }
}
