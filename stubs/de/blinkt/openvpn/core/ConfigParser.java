// Stand-in for the OpenVPN engine's ConfigParser: reads the remote, proto and connect-timeout
// lines of an OpenVPN config into a VpnProfile; other options are left to the engine.
package de.blinkt.openvpn.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public class ConfigParser {
    private final List<String[]> remotes = new ArrayList<>();
    private String proto = "udp";
    private int connectTimeout;

    public static class ConfigParseError extends Exception {
        public ConfigParseError(String message) {
            super(message);
        }
    }

    public void parseConfig(Reader reader) throws IOException, ConfigParseError {
        BufferedReader br = new BufferedReader(reader);
        String line;
        while ((line = br.readLine()) != null) {
            String[] args = line.trim().split("\\s+");
            if (args[0].isEmpty() || args[0].startsWith("#") || args[0].startsWith(";")) {
                continue;
            }
            try {
                switch (args[0]) {
                    case "remote":
                        remotes.add(args);
                        break;
                    case "proto":
                        proto = args[1];
                        break;
                    case "connect-timeout":
                        // Stored in milliseconds in this stub; the real parser keeps the seconds
                        // as written.
                        connectTimeout = Integer.parseInt(args[1]) * 1000;
                        break;
                    default:
                        break;
                }
            } catch (RuntimeException e) {
                throw new ConfigParseError("Bad option: " + line);
            }
        }
    }

    public VpnProfile convertProfile() throws ConfigParseError {
        if (remotes.isEmpty()) {
            throw new ConfigParseError("No remote in config");
        }
        VpnProfile profile = new VpnProfile("converted Profile");
        profile.mConnections = new Connection[remotes.size()];
        for (int i = 0; i < remotes.size(); i++) {
            String[] remote = remotes.get(i);
            Connection connection = new Connection();
            connection.mServerName = remote[1];
            if (remote.length > 2) connection.mServerPort = remote[2];
            connection.mUseUdp = !(remote.length > 3 ? remote[3] : proto).startsWith("tcp");
            connection.mConnectTimeout = connectTimeout;
            profile.mConnections[i] = connection;
        }
        return profile;
    }
}
