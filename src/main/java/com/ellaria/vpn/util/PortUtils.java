/*
 * Maps a flat port index onto the UDP and TCP port lists in the server config, and works out the
 * connection timeout.
 */
package com.ellaria.vpn.util;

import com.orhanobut.logger.Logger;
import com.ellaria.vpn.bean.ConfigBean;

import java.util.List;

public class PortUtils {
    public static int getPortTimeoutMillis(ConfigBean config) {
        // Config values are in seconds; a missing config or a zero value falls back to 15 seconds.
        return (config == null || config.getPort_timeout() == 0) ? 15000 :
                config.getPort_timeout() * 1000;
    }

    /**
     * When use_udp is 1, UDP ports come first and TCP ports follow; otherwise TCP comes first.
     * With UDP [a,b] and TCP [c], index 2 gives c. An index outside both lists ends in a caught
     * exception or no match, and the method returns "".
     */
    public static String getPort(ConfigBean config, int index) {
        String port = "";
        try {
            if (config != null && config.getPorts() != null && config.getPorts().getUdp() != null) {
                List<Integer> udpPorts = config.getPorts().getUdp();
                int udpSize = udpPorts.size();
                List<Integer> tcpPorts = config.getPorts().getTcp();
                int tcpSize = tcpPorts.size();
                boolean udpEnable = config.getUse_udp() == 1;
                if (udpEnable) {
                    if (index >= 0 && index < udpSize) {
                        port = String.valueOf(udpPorts.get(index));
                    } else if (index - udpSize < tcpSize) {
                        port = String.valueOf(tcpPorts.get(index - udpSize));
                    }
                } else {
                    if (index >= 0 && index < tcpSize) {
                        port = String.valueOf(tcpPorts.get(index));
                    } else {
                        port = String.valueOf(udpPorts.get(index - tcpSize));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.d("getPorts port = " + port);

        return port;
    }

    /**
     * True only when UDP is enabled and the index falls within the leading UDP block.
     */
    public static boolean isUdpPort(ConfigBean config, int index) {
        return config != null
                && config.getPorts() != null
                && config.getPorts().getUdp() != null
                && config.getUse_udp() == 1
                && index < config.getPorts().getUdp().size();
    }

    /**
     * The TCP block starts after the UDP ports when UDP is enabled and at 0 otherwise, matching
     * the order getPort uses.
     */
    public static boolean isTcpPort(ConfigBean config, int index) {
        return config != null
                && config.getPorts() != null
                && config.getPorts().getUdp() != null
                && index >= (config.getUse_udp() == 1 ? config.getPorts().getUdp().size() : 0)
                && index < (config.getUse_udp() == 1 ? config.getPorts().getUdp().size() : 0) + config.getPorts().getTcp().size();
    }
}
