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
        for (String line : config == null ? new String[0] : config.split("\n")) {
            String[] words = line.trim().split("\\s+");
            if (words[0].equals("remote")) {
                host = words.length > 1 ? words[1] : "";
                break;
            }
        }
        if (host == null || host.isEmpty()) {
            p_2.update("NOPROCESS", "Not connected: the configuration names no remote server", p_2.c.LEVEL_NOTCONNECTED);
        } else if (username == null || username.trim().isEmpty() || password == null || password.trim().isEmpty()) {
            p_2.update("AUTH_FAILED", "Not connected: username and password are required", p_2.c.LEVEL_NOTCONNECTED);
        } else {
            p_2.update("CONNECTING", "Connecting to " + host, p_2.c.LEVEL_CONNECTING);
            p_2.update("CONNECTED", "Connected to " + host, p_2.c.LEVEL_CONNECTED);
        }
    }

    /** Stops the VPN. */
    public static void a(Context context) {
        p_2.update("NOPROCESS", "Disconnected", p_2.c.LEVEL_NOTCONNECTED);
    }
}
