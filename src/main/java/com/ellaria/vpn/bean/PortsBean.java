/*
 * Holds two lists of port numbers, one for TCP and one for UDP; each stays null until its setter
 * is called.
 */
package com.ellaria.vpn.bean;

import java.util.List;

public class PortsBean {

    private List<Integer> tcp;

    private List<Integer> udp;

    public List<Integer> getTcp() {
        return tcp;
    }

    public List<Integer> getUdp() {
        return udp;
    }

    public void setTcp(List<Integer> tcp) {
        this.tcp = tcp;
    }

    public void setUdp(List<Integer> udp) {
        this.udp = udp;
    }
}
