// Stands in for OpenVPN for Android's start/stop calls (de.blinkt.openvpn.a): no tunnel, only the status moves.
package de.blinkt.openvpn;

import android.content.Context;

import de.blinkt.openvpn.core.VpnStatus;

public final class a {
    private a() {
    }

    /** Starts the VPN with a client config and credentials. */
    public static void a(Context context, String config, String username, String password) {
        String host = null;
        for (String line : config.split("\n")) {
            String[] words = line.trim().split("\\s+");
            if (words[0].equals("remote")) {
                host = words[1];
                break;
            }
        }
        VpnStatus.update("CONNECTING", "Connecting to " + host, VpnStatus.ConnectionStatus.LEVEL_CONNECTING);
        VpnStatus.update("CONNECTED", "Connected to " + host, VpnStatus.ConnectionStatus.LEVEL_CONNECTED);
    }

    /** Stops the VPN. */
    public static void a(Context context) {
        VpnStatus.update("NOPROCESS", "Disconnected", VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED);
    }
}
