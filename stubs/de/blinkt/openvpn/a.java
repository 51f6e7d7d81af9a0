// Stands in for OpenVPN for Android's start/stop calls (de.blinkt.openvpn.a): no tunnel, only the status moves.
package de.blinkt.openvpn;

import android.content.Context;

import de.blinkt.openvpn.core.p_2;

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
        p_2.update("CONNECTING", "Connecting to " + host, p_2.c.LEVEL_CONNECTING);
        p_2.update("CONNECTED", "Connected to " + host, p_2.c.LEVEL_CONNECTED);
    }

    /** Stops the VPN. */
    public static void a(Context context) {
        p_2.update("NOPROCESS", "Disconnected", p_2.c.LEVEL_NOTCONNECTED);
    }
}
