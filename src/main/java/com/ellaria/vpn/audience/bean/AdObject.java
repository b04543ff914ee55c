/*
 * Gives interstitial and native ads from the Google and Facebook SDKs one common shape, so callers
 * can check, prioritise and show them the same way. Each subclass wraps one SDK object in adItem.
 * setAdItem stores it and at once calls the subclass's setAdListener, whose callbacks update the
 * shared fields mCacheTime and isLoadFailed. The subclasses' isAdAvailable checks test mCacheTime
 * against the one-hour EXPIRED_TIME, and getAdItem hands out the ad only while that holds.
 */
package com.ellaria.vpn.audience.bean;

/**
 * Ad object which is used to convert different type ads to same type
 */
public abstract class AdObject<T> {
    /**
     * Type codes follow a pattern: the tens digit groups a placement (1x launch, 2x connect, 3x
     * disconnect, 4x app wall, 5x home, 6x change), and the units digit 0/1 marks Facebook
     * native/interstitial while 5/6 marks Admob native/interstitial.
     */
    public static final int TYPE_LAUNCH_FB_NATIVE = 10;
    public static final int TYPE_LAUNCH_FB_INT = 11;
    public static final int TYPE_LAUNCH_ADMOB_NATIVE = 15;
    public static final int TYPE_LAUNCH_ADMOB_INT = 16;

    public static final int TYPE_CONNECT_FB_NATIVE = 20;
    public static final int TYPE_CONNECT_FB_INT = 21;
    public static final int TYPE_CONNECT_ADMOB_NATIVE = 25;
    public static final int TYPE_CONNECT_ADMOB_INT = 26;

    public static final int TYPE_DISCONNECT_FB_NATIVE = 30;
    public static final int TYPE_DISCONNECT_FB_INT = 31;
    public static final int TYPE_DISCONNECT_ADMOB_NATIVE = 35;
    public static final int TYPE_DISCONNECT_ADMOB_INT = 36;

    public static final int TYPE_APP_WALL_FB_INT = 40;
    public static final int TYPE_APP_WALL_ADMOB_INT = 45;

    public static final int TYPE_ADMOB_HOME_NATIVE = 55;

    public static final int TYPE_ADMOB_CHANGE_NATIVE = 65;

    /**
     * Returned by getPriority, so it drives compareTo ordering.
     */
    protected int mWeight;
    /**
     * Zero until a subclass listener stamps it on load, so an unloaded ad is always outside the
     * expiry window.
     */
    protected long mCacheTime;
    protected long mCreateTime;
    protected int type;
    protected T adItem;
    /**
     * Set by subclass error callbacks and never cleared here; the Facebook subclasses read it in
     * isLoading.
     */
    public boolean isLoadFailed;

    /**
     * 60 * 60 * 1000 = 3,600,000 ms, one hour after the last successful load.
     */
    protected static final int EXPIRED_TIME = 60 * 60 * 1000;

    /**
     * Lower weight sorts first: weights 3 and 5 give 3 - 5 = -2.
     */
    public int compareTo(AdObject another) {
        return getPriority() - another.getPriority();
    }

    public T getAdItem() {
        // Yields null once the ad has expired or is not loaded, so callers must null-check the
        // result.
        return isAdAvailable() ? adItem : null;
    }

    public int getPriority(){
        return mWeight;
    }

    public abstract boolean isAdAvailable();

    public abstract boolean isLoading();

    public abstract boolean showAd();


    /**
     * adItem must be non-null here, because setAdListener dereferences it immediately; every other
     * subclass method also assumes this was called first.
     */
    public void setAdItem(T adItem) {
        this.adItem = adItem;
        setAdListener();
    }

    public abstract void setAdListener();

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getmCacheTime() {
        return mCacheTime;
    }

    public void setmCacheTime(long mCacheTime) {
        this.mCacheTime = mCacheTime;
    }

    public long getmCreateTime() {
        return mCreateTime;
    }

    public void setmCreateTime(long mCreateTime) {
        this.mCreateTime = mCreateTime;
    }
}
