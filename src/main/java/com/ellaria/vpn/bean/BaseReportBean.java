/*
 * Holds the fields shared by every connection report: a uuid, the version code, the client's IP
 * details and the server location. fastjson writes fields in ascending ordinal order, so these
 * four (ordinals 1 to 4) come out ahead of subclass fields, which start at 10.
 */
package com.ellaria.vpn.bean;

import com.alibaba.fastjson.annotation.JSONField;

public abstract class BaseReportBean {

    @JSONField(ordinal = 1)
    private String uuid;

    @JSONField(ordinal = 2)
    private int versionCode;

    @JSONField(ordinal = 3)
    private IPBean ipInfo;

    @JSONField(ordinal = 4)
    private LocationBean serverInfo;

    public IPBean getIpInfo() {
        return ipInfo;
    }

    public LocationBean getServerInfo() {
        return serverInfo;
    }

    public String getUuid() {
        return uuid;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setIpInfo(IPBean ipInfo) {
        this.ipInfo = ipInfo;
    }

    public void setServerInfo(LocationBean serverInfo) {
        this.serverInfo = serverInfo;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
