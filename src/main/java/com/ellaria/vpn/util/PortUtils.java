package com.ellaria.vpn.util;

import com.orhanobut.logger.Logger;
import com.ellaria.vpn.bean.ConfigBean;

import java.util.List;

public class PortUtils {
    public static int getPortTimeoutMillis(ConfigBean config) {
        return (config == null || config.getPort_timeout() == 0) ? 15000 :
                config.getPort_timeout() * 1000;
    }

    public static String getPort(ConfigBean config, int port) {
        String ports = "";
        try {
            if (config != null && config.getPorts() != null && config.getPorts().getUdp() != null) {
                List<Integer> udpPorts = config.getPorts().getUdp();
                int udpSize = udpPorts.size();
                List<Integer> tcpPorts = config.getPorts().getTcp();
                int tcpSize = tcpPorts.size();
                boolean udpEnable = config.getUse_udp() == 1;
                if (udpEnable) {
                    if (port >= 0 && port < udpSize) {
                        ports = String.valueOf(udpPorts.get(port));
                    } else if (port - udpSize < tcpSize) {
                        ports = String.valueOf(tcpPorts.get(port - udpSize));
                    }
                } else {
                    if (port >= 0 && port < tcpSize) {
                        ports = String.valueOf(tcpPorts.get(port));
                    } else {
                        ports = String.valueOf(udpPorts.get(port - tcpSize));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.d("getPorts port = " + ports);

        return ports;
    }

    public static boolean isUdpPort(ConfigBean config, int port) {
        return config != null
                && config.getPorts() != null
                && config.getPorts().getUdp() != null
                && config.getUse_udp() == 1
                && port < config.getPorts().getUdp().size();
    }

    public static boolean isTcpPort(ConfigBean config, int port) {
        return config != null
                && config.getPorts() != null
                && config.getPorts().getUdp() != null
                && port >= (config.getUse_udp() == 1 ? config.getPorts().getUdp().size() : 0)
                && port < (config.getUse_udp() == 1 ? config.getPorts().getUdp().size() : 0) + config.getPorts().getTcp().size();
    }
}
