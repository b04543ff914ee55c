/*
 * Tracks the state of one connection attempt: the chosen server, retry count, log items,
 * manual-disconnect flag and several timestamps. The timestamp fields are volatile, so a value
 * written on one thread is seen by readers on another. Each timestamp starts at -1 until it is
 * set.
 */
package com.ellaria.vpn.bean;

import de.blinkt.openvpn.core.LogItem;

import java.util.List;

public class ConnectionBean {

    /**
     * Package-private with no initializer, so it is null until setLogItemList is called, and
     * classes in this package may read it directly.
     */
    List<LogItem> logItemList;
    /**
     * False for a new bean until setManualDisconnect changes it.
     */
    private boolean isManualDisconnect;
    private volatile long clientConnectTime = -1;
    private volatile long repliedTime = -1;
    /**
     * Stored as text rather than a number, matching the String pingDomainTime in
     * ReportConnectBean.
     */
    private String pingDomainTime;
    private int retryCount;
    private ServersBean serversBean;
    private volatile long startTime = -1; // 用于统计 总的连接超时时间
    private volatile long waitingTime = -1; // 当前连接的 超时时间

    /**
     * 用于保存客户端连接VPN的起始时间
     */
    private volatile long connectedTime = -1;

    public long getClientConnectTime() {
        return clientConnectTime;
    }

    public long getConnectedTime() {
        return connectedTime;
    }

    public List<LogItem> getLogItemList() {
        return logItemList;
    }

    public String getPingDomainTime() {
        return pingDomainTime;
    }

    public long getRepliedTime() {
        return repliedTime;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public ServersBean getServersBean() {
        return serversBean;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getWaitingTime() {
        return waitingTime;
    }

    public boolean isManualDisconnect() {
        return isManualDisconnect;
    }

    public void setClientConnectTime(long clientConnectTime) {
        this.clientConnectTime = clientConnectTime;
    }

    public void setConnectedTime(long connectedTime) {
        this.connectedTime = connectedTime;
    }

    public void setLogItemList(List<LogItem> logItemList) {
        this.logItemList = logItemList;
    }

    public void setManualDisconnect(boolean manualDisconnect) {
        isManualDisconnect = manualDisconnect;
    }

    public void setPingDomainTime(String pingDomainTime) {
        this.pingDomainTime = pingDomainTime;
    }

    public void setRepliedTime(long repliedTime) {
        this.repliedTime = repliedTime;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setServersBean(ServersBean serversBean) {
        this.serversBean = serversBean;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * The write happens under the bean's monitor, while getWaitingTime reads without locking and
     * relies on the field being volatile.
     */
    public synchronized void setWaitingTime(long waitingTime) {
        this.waitingTime = waitingTime;
    }
}
