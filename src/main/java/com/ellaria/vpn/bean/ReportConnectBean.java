/*
 * Report data for a connection attempt. It adds timing measurements, a domain ping time, a retry
 * count, a list of pinged locations and connection log lines to the base report fields. Ordinal
 * values, not declaration order, decide the JSON field order: base fields 1 to 4, then
 * waitingReplyTime 11 through retryCount 16, countryList 17 and connectLogList 18.
 */
package com.ellaria.vpn.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class ReportConnectBean extends BaseReportBean {


    // ping 的 list.
    @JSONField(ordinal = 17)
    private List<LocationBean> countryList;

    /**
     * 等待服务器返回的时间.
     */
    @JSONField(ordinal = 11)
    private long waitingReplyTime = -1;

    /**
     * service返回速度.
     */
    @JSONField(ordinal = 12)
    private long serverRepliedTime = -1;

    /**
     * 连接速度.
     */
    @JSONField(ordinal = 13)
    private long clientConnectTime = -1;

    /**
     * 总的连接速度.
     */
    @JSONField(ordinal = 14)
    private long totalConnectTime = -1;

    /**
     * domain的ping的时间
     */
    @JSONField(ordinal = 15)
    private String pingDomainTime = "";

    /**
     * Serialized as 0 when never set, since the int field has no other default here.
     */
    @JSONField(ordinal = 16)
    private int retryCount;

    /**
     * 每次连接的时候的日志
     */
    @JSONField(ordinal = 18)
    private List<String> connectLogList;

    public long getClientConnectTime() {
        return clientConnectTime;
    }

    public List<String> getConnectLogList() {
        return connectLogList;
    }

    public List<LocationBean> getCountryList() {
        return countryList;
    }

    public String getPingDomainTime() {
        return pingDomainTime;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public long getServerRepliedTime() {
        return serverRepliedTime;
    }

    public long getTotalConnectTime() {
        return totalConnectTime;
    }

    public long getWaitingReplyTime() {
        return waitingReplyTime;
    }

    public void setClientConnectTime(long clientConnectTime) {
        this.clientConnectTime = clientConnectTime;
    }

    public void setConnectLogList(List<String> connectLogList) {
        this.connectLogList = connectLogList;
    }

    public void setCountryList(List<LocationBean> countryList) {
        this.countryList = countryList;
    }

    public void setPingDomainTime(String pingDomainTime) {
        this.pingDomainTime = pingDomainTime;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setServerRepliedTime(long serverRepliedTime) {
        this.serverRepliedTime = serverRepliedTime;
    }

    public void setTotalConnectTime(long totalConnectTime) {
        this.totalConnectTime = totalConnectTime;
    }

    public void setWaitingReplyTime(long waitingReplyTime) {
        this.waitingReplyTime = waitingReplyTime;
    }
}
