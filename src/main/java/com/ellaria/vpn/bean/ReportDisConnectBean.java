/*
 * Report data for a disconnect, adding the connected duration, incoming and outgoing traffic
 * counts and a retry count to the base report fields. Ordinals 10 to 13 place these fields after
 * the base fields 1 to 4 in fastjson output.
 */
package com.ellaria.vpn.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class ReportDisConnectBean extends BaseReportBean {

    /**
     * 连接了多长时间 时长
     */
    @JSONField(ordinal = 10)
    private long connectedTime;
    /**
     * 用户at InBytes
     */
    @JSONField(ordinal = 11)
    private long trafficIn;
    /**
     * 用户at OutBytes
     */
    @JSONField(ordinal = 12)
    private long trafficOut;

    /**
     * Unlike the timing fields of ReportConnectBean, these longs and this int default to 0.
     */
    @JSONField(ordinal = 13)
    private int retryCount;


    public long getConnectedTime() {
        return connectedTime;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public long getTrafficIn() {
        return trafficIn;
    }

    public long getTrafficOut() {
        return trafficOut;
    }

    public void setConnectedTime(long connectedTime) {
        this.connectedTime = connectedTime;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setTrafficIn(long trafficIn) {
        this.trafficIn = trafficIn;
    }

    public void setTrafficOut(long trafficOut) {
        this.trafficOut = trafficOut;
    }
}
