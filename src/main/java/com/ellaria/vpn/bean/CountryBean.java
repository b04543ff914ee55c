/*
 * Groups servers under one country code for display, with a name, flag bitmap, aggregate ping
 * status and time, a full flag and a signal level. It implements Parcelable so it can be passed
 * between Android components. The parcel constructor reads fields in exactly the order
 * writeToParcel writes them, and the server list travels through ServersBean.CREATOR. Equality
 * depends on the country code alone.
 */
package com.ellaria.vpn.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CountryBean implements Parcelable {

    public static final Creator<CountryBean> CREATOR = new Creator<CountryBean>() {
        @Override
        public CountryBean createFromParcel(Parcel in) {
            return new CountryBean(in);
        }

        @Override
        public CountryBean[] newArray(int size) {
            return new CountryBean[size];
        }
    };
    String code;
    String name;
    Bitmap icon;
    /**
     * A new country starts at the best ping status (4), signal level 4 and pingTime -1, before any
     * measurement is stored.
     */
    private int pingStatus = ServersBean.PING_STATUS_BEST;
    private double pingTime = -1;
    /**
     * The public constructor creates an empty list, and the parcel constructor replaces it with
     * the list read back from the parcel.
     */
    List<ServersBean> serverList;
    private boolean isFull = false;
    private int signalLevel = 4;

    public CountryBean() {
        serverList = new ArrayList<>();
    }

    /**
     * Any change to field order in writeToParcel must be mirrored here, because Parcel reads
     * values by position, not by name.
     */
    protected CountryBean(Parcel in) {
        code = in.readString();
        name = in.readString();
        icon = in.readParcelable(Bitmap.class.getClassLoader());
        pingStatus = in.readInt();
        pingTime = in.readDouble();
        serverList = in.createTypedArrayList(ServersBean.CREATOR);
        // The boolean was written as a byte, 1 for true and 0 for false, so any non-zero byte
        // reads back as true.
        isFull = in.readByte() != 0;
        signalLevel = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
        dest.writeParcelable(icon, flags);
        dest.writeInt(pingStatus);
        dest.writeDouble(pingTime);
        dest.writeTypedList(serverList);
        dest.writeByte((byte) (isFull ? 1 : 0));
        dest.writeInt(signalLevel);
    }

    @Override
    public boolean equals(Object o) {
        // Two beans with the same code string are equal. Anything else, including null, falls back
        // to Object.equals and so is never equal.
        if (o != null && o instanceof CountryBean) {
            return ((CountryBean) o).getCode().equals(this.getCode());
        }
        return super.equals(o);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Bitmap getIcon() {
        return icon;
    }

    /**
     * Loads the flag from assets at flags/<code>.png, for example flags/de.png when code is de,
     * then stores the decoded bitmap in icon and returns it. If opening or reading fails, the
     * error is printed and the previously held icon is returned.
     */
    public Bitmap getIcon(Context context) {
        InputStream ims = null;
        try {
            ims = context.getAssets().open("flags" + File.separator + code + ".png");
            icon = BitmapFactory.decodeStream(ims);
            ims.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public int getPingStatus() {
        return pingStatus;
    }

    public void setPingStatus(int pingStatus) {
        this.pingStatus = pingStatus;
    }

    public double getPingTime() {
        return pingTime;
    }

    public void setPingTime(double pingTime) {
        this.pingTime = pingTime;
    }

    public List<ServersBean> getServerList() {
        return serverList;
    }

    public void setServerList(List<ServersBean> serverList) {
        this.serverList = serverList;
    }

    public boolean isFull() {
        return isFull;
    }

    public void setFull(boolean full) {
        isFull = full;
    }

    public int getSignalLevel() {
        return signalLevel;
    }

    public void setSignalLevel(int signalLevel) {
        this.signalLevel = signalLevel;
    }

    @Override
    public String toString() {
        return "CountryBean{" +
                "code='" + code + '\'' +
                ", name='" + name + '\'' +
                ", icon=" + icon +
                ", pingStatus=" + pingStatus +
                ", pingTime=" + pingTime +
                ", serverList=" + serverList +
                ", isFull=" + isFull +
                ", signalLevel=" + signalLevel +
                '}';
    }
}
