/*
 * Describes one server as a Parcelable value: host, port, UDP flag, load, country code and ping
 * results. Ping quality is an int status taken from the constants below. Individual ping
 * measurements go into a list wrapped with Collections.synchronizedList. The parcel constructor
 * reads fields in the same order writeToParcel writes them, and the ping list is not part of the
 * parcel.
 */
package com.ellaria.vpn.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ServersBean implements Parcelable {

    /**
     * Status values run from -1 (unreachable) up to 4 (best), and a new bean starts at 4.
     */
    public static final int PING_STATUS_UNREACHABLE = -1;
    public static final int PING_STATUS_SERVER_FULL = 0;
    public static final int PING_STATUS_BAD = 1;
    public static final int PING_STATUS_MIDDLE = 2;
    public static final int PING_STATUS_GOOD = 3;

    public static final int PING_STATUS_BEST = 4;


    private int load;
    private String country;
    private String host;
    private String port;
    private boolean isUdp;
    private int pingStatus = PING_STATUS_BEST;
    /**
     * Starts at -1 and is still written to and read from the parcel.
     */
    @Deprecated
    private double pingTime = -1;
    /**
     * Each single add, get or remove on this wrapper is synchronized on the wrapper. Iterating it,
     * though, requires the caller to hold synchronized (list) for the whole loop.
     */
    private List<Double> pingTimeList = Collections.synchronizedList(new ArrayList<Double>());


    /**
     * A bean rebuilt here keeps the field's fresh empty list, because no ping times are written to
     * the parcel.
     */
    protected ServersBean(Parcel in) {
        load = in.readInt();
        country = in.readString();
        host = in.readString();
        port = in.readString();
        isUdp = in.readByte() != 0;
        pingStatus = in.readInt();
        pingTime = in.readDouble();
    }

    public ServersBean() {
    }

    public static final Creator<ServersBean> CREATOR = new Creator<ServersBean>() {
        @Override
        public ServersBean createFromParcel(Parcel in) {
            return new ServersBean(in);
        }

        @Override
        public ServersBean[] newArray(int size) {
            return new ServersBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(load);
        dest.writeString(country);
        dest.writeString(host);
        dest.writeString(port);
        dest.writeByte((byte) (isUdp ? 1 : 0));
        dest.writeInt(pingStatus);
        dest.writeDouble(pingTime);
    }

    public String getCountry() {
        return country;
    }

    public String getHost() {
        return host;
    }

    public int getLoad() {
        return load;
    }

    public int getPingStatus() {
        return pingStatus;
    }

    @Deprecated
    public double getPingTime() {
        return pingTime;
    }

    /**
     * Returns the live list, not a copy, so changes made through it are seen by every holder of
     * this bean.
     */
    public synchronized List<Double> getPingTimeList() {
        return pingTimeList;
    }

    public String getPort() {
        return port;
    }

    public boolean isUdp() {
        return isUdp;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setLoad(int load) {
        this.load = load;
    }

    public void setPingStatus(int pingStatus) {
        this.pingStatus = pingStatus;
    }

    @Deprecated
    public void setPingTime(double pingTime) {
        this.pingTime = pingTime;
    }

    /**
     * Stores the given list as is; if that list is not synchronized, the thread guarantees of the
     * default wrapper no longer hold.
     */
    public void setPingTimeList(List<Double> pingTimeList) {
        this.pingTimeList = pingTimeList;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setUdp(boolean udp) {
        isUdp = udp;
    }

    @Override
    public String toString() {
        return "ServersBean{" +
                "load=" + load +
                ", country='" + country + '\'' +
                ", host='" + host + '\'' +
                ", port='" + port + '\'' +
                ", isUdp=" + isUdp +
                ", pingStatus=" + pingStatus +
                ", pingTime=" + pingTime +
                ", pingTimeList=" + pingTimeList +
                '}';
    }
}
