// Stands in for OpenVPN for Android's status registry (de.blinkt.openvpn.core.VpnStatus, shrunk name p_2).
package de.blinkt.openvpn.core;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class p_2 {
    public enum c {
        LEVEL_CONNECTING, LEVEL_CONNECTED, LEVEL_NOTCONNECTED
    }

    public interface f {
        void a(String state, String logMessage, int resId, c level);
    }

    private static final List<f> listeners = new CopyOnWriteArrayList<>();
    private static volatile c level = c.LEVEL_NOTCONNECTED;
    private static volatile String message = "Not connected";

    private p_2() {
    }

    /** Whether the VPN is up or coming up. */
    public static boolean c() {
        return level == c.LEVEL_CONNECTING || level == c.LEVEL_CONNECTED;
    }

    public static void a(f listener) {
        listeners.add(listener);
    }

    public static void b(f listener) {
        listeners.remove(listener);
    }

    /** The last state message. */
    public static String a(Context context) {
        return message;
    }

    // moves to a new state and tells each listener
    public static void update(String state, String logMessage, c newLevel) {
        synchronized (p_2.class) {
            level = newLevel;
            message = logMessage;
        }
        for (f listener : listeners) listener.a(state, logMessage, 0, newLevel);
    }
}
