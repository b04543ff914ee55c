/*
 * Holds one installed app's icon, label and package name, whether its traffic goes through the
 * proxy, a weight and a primary-item flag.
 */
package com.ellaria.vpn.bean;

import android.graphics.drawable.Drawable;

public class AppInfo {

    private Drawable icon;
    private String name;
    private String packageName;
    /**
     * Besides weight, the only field with a setter; the settings screen's per-row switch changes
     * it, as ScreensTest checks.
     */
    private boolean proxy;
    private boolean primaryItem;
    private int weight;

    public AppInfo(Drawable icon, String name, String packageName, boolean proxy) {
        this.icon = icon;
        this.name = name;
        this.packageName = packageName;
        this.proxy = proxy;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isProxy() {
        return proxy;
    }

    public void setProxy(boolean proxy) {
        this.proxy = proxy;
    }

    public boolean isPrimaryItem() {
        return primaryItem;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
