package com.brabetor.ltq.vpn;

import com.evernote.android.job.e;
import com.evernote.android.job.l_2;

import de.blinkt.openvpn.core.p_2;

import n.w.d.i_2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 *
 * Background job (android-job library) that stops the VPN when it is active.
 *
 */
public final class VpnJob extends com.evernote.android.job.b {
    @NotNull
    public static final VpnJobCompanion companion = new VpnJobCompanion();

    /**
     * Runs in the background; stops the VPN only if the library reports it active, and always
     * reports success.
     */
    @NotNull
    protected com.evernote.android.job.b.c a(@NotNull com.evernote.android.job.b.b_2 params) {
        i_2.c(params, "params");
        if (p_2.c())
            de.blinkt.openvpn.a.a(this.b());
        return com.evernote.android.job.b.c.SUCCESS;
    }

    public static final class VpnJobCreator implements e {
        @Nullable
        public com.evernote.android.job.b a(@NotNull String tag) {
            i_2.c(tag, "tag");
            // Only the "vpn-job" tag maps to this job; other tags return null so other creators
            // can handle them.
            return i_2.a(tag, "vpn-job") ? (com.evernote.android.job.b) (new VpnJob()) : null;
        }
    }

    public static final class VpnJobCompanion {
        private VpnJobCompanion() {}

        /**
         * Schedules a single run after delayMillis and returns the job id the library assigns.
         */
        public final int scheduleJob(long delayMillis) {
            l_2.d builder = (new l_2.d("vpn-job"));
            builder.a(delayMillis);
            return builder.a().C();
        }
    }
}
