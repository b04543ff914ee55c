/*
 * Pairs a ConfigBean with a list of servers, the same shape as InitResponse but with LocationBean
 * entries instead of ServersBean.
 */
package com.ellaria.vpn.bean;

import java.util.List;

public class ServerResponse {

    private ConfigBean config;

    /**
     * Null until setServers is called.
     */
    private List<LocationBean> servers;

    public ConfigBean getConfig() {
        return config;
    }

    public List<LocationBean> getServers() {
        return servers;
    }

    public void setConfig(ConfigBean config) {
        this.config = config;
    }

    public void setServers(List<LocationBean> servers) {
        this.servers = servers;
    }

    @Override
    public String toString() {
        return "InitResponse{" +
                "config=" + config +
                ", servers=" + servers +
                '}';
    }
}
