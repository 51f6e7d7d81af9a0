// Stands in for OpenVPN for Android's status registry (VpnStatus).
package de.blinkt.openvpn.core;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class VpnStatus {
    public enum ConnectionStatus {
        LEVEL_CONNECTING, LEVEL_CONNECTED, LEVEL_NOTCONNECTED
    }

    public interface StateListener {
        void updateState(String state, String logMessage, int resId, ConnectionStatus level);
    }

    private static final List<StateListener> listeners = new CopyOnWriteArrayList<>();
    private static volatile ConnectionStatus level = ConnectionStatus.LEVEL_NOTCONNECTED;
    private static volatile String message = "Not connected";

    private VpnStatus() {
    }

    /** Whether the VPN is up or coming up. */
    public static boolean isVPNActive() {
        return level == ConnectionStatus.LEVEL_CONNECTING || level == ConnectionStatus.LEVEL_CONNECTED;
    }

    public static void addStateListener(StateListener listener) {
        listeners.add(listener);
    }

    public static void removeStateListener(StateListener listener) {
        listeners.remove(listener);
    }

    /** The last state message. */
    public static String getLastCleanLogMessage(Context context) {
        return message;
    }

    // moves to a new state and tells each listener
    public static void update(String state, String logMessage, ConnectionStatus newLevel) {
        synchronized (VpnStatus.class) {
            level = newLevel;
            message = logMessage;
        }
        for (StateListener listener : listeners) listener.updateState(state, logMessage, 0, newLevel);
    }
}
