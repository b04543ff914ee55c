/*
 * Pairs a ConfigBean with a list of ServersBean entries as parsed response data. toString prints
 * both, using each nested object's own toString output.
 */
package com.ellaria.vpn.bean;

import java.util.List;

public class InitResponse {

    private ConfigBean config;

    private List<ServersBean> servers;

    public ConfigBean getConfig() {
        return config;
    }

    public List<ServersBean> getServers() {
        return servers;
    }

    public void setConfig(ConfigBean config) {
        this.config = config;
    }

    public void setServers(List<ServersBean> servers) {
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
