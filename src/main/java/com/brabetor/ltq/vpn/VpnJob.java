/*
 * Defines an android-job background job under the tag vpn-job, a creator that builds it only for
 * that tag, and a helper that schedules one run after a given delay.
 */
package com.brabetor.ltq.vpn;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;
import com.evernote.android.job.JobRequest;

import de.blinkt.openvpn.core.VpnStatus;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 *
 * Background job (android-job library) that stops the VPN when it is active.
 *
 */
public final class VpnJob extends Job {
    @NotNull
    public static final VpnJobCompanion companion = new VpnJobCompanion();

    @NotNull
    protected Job.Result onRunJob(@NotNull Job.Params params) {
        Intrinsics.checkNotNullParameter(params, "params");
        // Acts only when VpnStatus reports an active VPN, then passes the job's context to
        // de.blinkt.openvpn.a.a; the result is SUCCESS either way.
        if (VpnStatus.isVPNActive())
            de.blinkt.openvpn.a.a(this.getContext());
        return Job.Result.SUCCESS;
    }

    public static final class VpnJobCreator implements JobCreator {
        @Nullable
        public Job create(@NotNull String tag) {
            Intrinsics.checkNotNullParameter(tag, "tag");
            // Any other tag yields null, so this creator builds nothing for it.
            return Intrinsics.areEqual(tag, "vpn-job") ? new VpnJob() : null;
        }
    }

    public static final class VpnJobCompanion {
        private VpnJobCompanion() {}

        public final int scheduleJob(long delayMillis) {
            // The tag here must match the one VpnJobCreator checks, or no job is built when the
            // request fires; setExact asks for a run after delayMillis.
            JobRequest.Builder builder = (new JobRequest.Builder("vpn-job"));
            builder.setExact(delayMillis);
            return builder.build().schedule();
        }
    }
}
