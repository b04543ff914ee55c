// Stand-in for the OpenVPN engine's VpnProfile: a named list of connections with a UUID.
package de.blinkt.openvpn.core;

import java.io.Serializable;
import java.util.UUID;

public class VpnProfile implements Serializable {
    public String mName;
    /**
     * Empty here; real profiles start with one connection.
     */
    public Connection[] mConnections = new Connection[0];
    private final UUID mUuid = UUID.randomUUID();

    public VpnProfile(String name) {
        mName = name;
    }

    public String getUUIDString() {
        return mUuid.toString();
    }
}
