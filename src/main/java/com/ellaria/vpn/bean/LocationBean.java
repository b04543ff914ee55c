/*
 * Describes one server location with its host, port, protocol flag, load, country code and ping
 * data, and is used in reports and in ServerResponse. Beans with the same host are equal. The flag
 * bitmap and ping time list are marked serialize = false, so fastjson leaves them out of JSON
 * output.
 */
package com.ellaria.vpn.bean;

import android.graphics.Bitmap;

import com.alibaba.fastjson.annotation.JSONField;
import com.ellaria.vpn.util.CountryUtils;

import java.util.ArrayList;
import java.util.List;

public class LocationBean {
    private int load;
    private String country;
    private String countryName;
    @JSONField(serialize = false)
    private Bitmap countryFlag;
    private String host;
    /**
     * A single long ping value, kept alongside the list of Double ping values below.
     */
    private long pingTime;
    @JSONField(serialize = false)
    private List<Double> pingTimeList = new ArrayList<>();
    private String port;
    private boolean isUdp;

    @Override
    public boolean equals(Object other) {
        if (other instanceof LocationBean) {
            // Compares hosts only, so port, country and the other fields do not affect equality.
            return (((LocationBean) other).getHost().equals(this.getHost()));
        }
        return super.equals(other);
    }

    public String getCountry() {
        return country;
    }

    /**
     * Built from the country code through CountryUtils on each call, not read from the countryFlag
     * field.
     */
    public Bitmap getCountryFlag() {
        return CountryUtils.loadFlag(country);
    }

    /**
     * Also resolves the name from the country code through CountryUtils each time it is called.
     */
    public String getCountryName() {
        return CountryUtils.getCountryName(country);
    }

    public String getHost() {
        return host;
    }

    public int getLoad() {
        return load;
    }

    public long getPingTime() {
        return pingTime;
    }

    public List<Double> getPingTimeList() {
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

    public void setPingTime(long pingTime) {
        this.pingTime = pingTime;
    }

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
        return "LocationBean{" +
                "load=" + load +
                ", country='" + country + '\'' +
                ", countryName='" + countryName + '\'' +
                ", countryFlag=" + countryFlag +
                ", host='" + host + '\'' +
                ", pingTime=" + pingTime +
                ", pingTimeList=" + pingTimeList +
                ", port='" + port + '\'' +
                ", isUdp=" + isUdp +
                '}';
    }
}
