/*
 * Starts and stops a VPN connection and relays VpnStatus state changes to a single listener.
 * initialize must run first: it stores the context, creates a main-looper handler and a
 * ConfigLoader, and registers with VpnStatus; release undoes the registration and clears those
 * fields. Credentials and the chosen server are held until startVpn reads them, and toggle picks
 * start or stop from VpnStatus's process-wide active flag, not from anything this instance tracks.
 */
package com.brabetor.ltq.vpn;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brabetor.ltq.model.VpnServer;

import de.blinkt.openvpn.core.VpnStatus;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class VpnManager implements VpnStatus.StateListener {
    /**
     * Context, handler, listener and configLoader are set by initialize and nulled by release;
     * username, password and server survive release.
     */
    private Context context;
    private Handler handler;
    private StateListener listener;
    private ConfigLoader configLoader;
    private String username;
    private String password;
    private VpnServer server;

    public final void initialize(@NotNull Context context, @NotNull StateListener listener) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper());
        this.listener = listener;
        VpnStatus.addStateListener(this); // Register global VPN state listener
        configLoader = new ConfigLoader(context);
    }

    public final void setCredentials(@NotNull String username, @NotNull String password) {
        Intrinsics.checkNotNullParameter(username, "username");
        Intrinsics.checkNotNullParameter(password, "password");
        this.username = username;
        this.password = password;
    }

    /**
     * Set the server to connect to. Its ip replaces the {SERVER_IP} placeholder in the config.
     * Pass null to replace the placeholder with an empty string.
     */
    public final void setServer(@Nullable VpnServer server) {
        this.server = server;
    }

    public final void startVpn() {
        try {
            // Load config, replace {SERVER_IP} with the chosen server's ip, and start
            String config = configLoader != null ? configLoader.getConfig() : null;
            // Without a loader the config stays null, skips substitution and is passed on as null.
            if (config != null) {
                String ip = server != null ? server.getIp() : null;
                // Replaces every exact-case occurrence; a server whose ip is null counts as no
                // server, so a line remote {SERVER_IP} becomes remote followed by a space.
                config = StringsKt.replace(config, "{SERVER_IP}", ip != null ? ip : "", false);
            }
            // Username and password go out as last set, or null if setCredentials was never
            // called.
            de.blinkt.openvpn.a.a(context, config, username, password);
        } catch (RuntimeException e) {
            // Only runtime exceptions are caught and printed, so the method returns normally after
            // them.
            e.printStackTrace();
        }
    }

    public final void stopVpn() {
        de.blinkt.openvpn.a.a(context);
    }

    public final void toggle() {
        // VpnStatus is static, so its answer covers the whole process, not only connections
        // started here.
        if (VpnStatus.isVPNActive())
            stopVpn();
        else
            startVpn();
    }

    public final void release() {
        // Unregistering first stops new updates from reaching updateState once the fields below
        // are cleared.
        VpnStatus.removeStateListener(this);
        handler = null;
        context = null;
        listener = null;
        configLoader = null;
    }

    @Override
    public void updateState(@NotNull String state, @NotNull final String logmessage, int localizedResId, @NotNull final VpnStatus.ConnectionStatus level) {
        // Deliver the state message to the listener on the main thread.
        Intrinsics.checkNotNullParameter(state, "state");
        Intrinsics.checkNotNullParameter(logmessage, "logmessage");
        Intrinsics.checkNotNullParameter(level, "level");
        // Read once, because release() on the main thread may clear the fields meanwhile.
        Handler handler = this.handler;
        Context context = this.context;
        if (handler == null || context == null) return;
        // The delivered text is VpnStatus's last clean log message read at update time, not the
        // logmessage argument.
        final String stateMessage = VpnStatus.getLastCleanLogMessage(context);
        handler.post(new Runnable() {
            public final void run() {
                // The listener is read again when the runnable runs, so a release between posting
                // and running drops the message.
                if (getListener(VpnManager.this) != null) {
                    StateListener current = getListener(VpnManager.this);
                    Intrinsics.checkNotNull(current);
                    VpnStatus.ConnectionStatus currentLevel = level;
                    String message = stateMessage;
                    Intrinsics.checkNotNullExpressionValue(message, "stateMessage");
                    current.onStateMessage(currentLevel, message);
                }
            }
        });
    }


    public interface StateListener {
        void onStateMessage(@NotNull VpnStatus.ConnectionStatus level, @NotNull String message);
    }

   /**
    * Lets the posted runnable read the listener field at run time instead of a value captured when
    * it was posted.
    */
   private static StateListener getListener(VpnManager manager) {
      return manager.listener;
   }
}
