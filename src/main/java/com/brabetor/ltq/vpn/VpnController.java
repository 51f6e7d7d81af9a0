/*
 * Puts a simple lifecycle in front of VpnManager: start creates and initializes a manager and
 * records the caller's listener, the other calls forward to that manager, and stop releases it.
 * State messages come back from the manager through onStateMessage and are passed on to the
 * listener until stop clears it.
 */
package com.brabetor.ltq.vpn;

import android.content.Context;

import com.brabetor.ltq.model.VpnServer;

import de.blinkt.openvpn.core.VpnStatus;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 *
 * Usage:
 *   VpnController vpn = new VpnController();
 *   vpn.start(context, listener);
 *   vpn.setServer(server);   // after start, so the manager exists
 *   vpn.toggle();   // stops the VPN if active, otherwise starts it
 *   vpn.stop();   // releases the manager
 *
 */
public final class VpnController implements VpnManager.StateListener {
    /**
     * Non-null only between start and stop; stop, toggle and setCredentials fail their null check
     * if called outside that window.
     */
    private VpnManager manager;
    private VpnListener listener;

    public final void start(@NotNull Context context, @NotNull VpnListener listener) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.listener = listener;
        this.manager = new VpnManager();
        VpnManager current = this.manager;
        Intrinsics.checkNotNull(current);
        // The controller registers itself as the manager's listener, so every manager state
        // message comes back through onStateMessage.
        current.initialize(context, (VpnManager.StateListener) this);
    }

    public final void stop() {
        VpnManager current = this.manager;
        Intrinsics.checkNotNull(current);
        current.release();
        // With both fields cleared, late messages are dropped and a second stop fails its null
        // check.
        manager = null;
        listener = null;
    }

    public final void toggle() {
        VpnManager current = manager;
        Intrinsics.checkNotNull(current);
        current.toggle();
    }

    public final void setCredentials(@NotNull String username, @NotNull String password) {
        Intrinsics.checkNotNullParameter(username, "username");
        Intrinsics.checkNotNullParameter(password, "password");
        VpnManager current = manager;
        Intrinsics.checkNotNull(current);
        current.setCredentials(username, password);
    }

    /**
     * Choose the server to connect (has no effect before {@link #start}).
     * Replaces the {SERVER_IP} placeholder in the config.
     */
    public final void setServer(@Nullable VpnServer server) {
        if (manager != null) manager.setServer(server);
    }


    public interface VpnListener {
        void onStateMessage(@NotNull VpnStatus.ConnectionStatus level, @NotNull String message);
    }

    /**
     * Forwards a manager message to the listener recorded by start; once stop has run, the message
     * is discarded.
     */
    public void onStateMessage(@NotNull VpnStatus.ConnectionStatus level, @NotNull String message) {
        Intrinsics.checkNotNullParameter(level, "level");
        Intrinsics.checkNotNullParameter(message, "message");
        if (this.listener != null) {
            VpnListener current = this.listener;
            Intrinsics.checkNotNull(current);
            current.onStateMessage(level, message);
        }

    }
}
