/*
 * Holds one home-menu row: a drawable resource id for the icon and its label, both fixed when the
 * row is built.
 */
package com.ellaria.vpn.bean;

public class HomeInfoBean {

    private int iconResId;
    private String title;

    public HomeInfoBean(int iconResId, String title) {
        this.iconResId = iconResId;
        this.title = title;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getTitle() {
        return title;
    }
}
