/*
 * Runs HomeActivity against a restarted portal server whose data adds a VPN address, and checks
 * the VPN button's path. Without stored credentials the button opens ConfigureVpnFragment; with
 * credentials it connects, schedules one "vpn-job" six hours out and tints the button green.
 * Running that job or choosing Exit takes the tunnel down. connect is the shared start for the
 * last three tests; the six-hour toast marks that connecting has finished.
 */
package com.brabetor.ltq.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.shared.data.repository.Repository;
import app.tv.core.data.Factory;

import com.brabetor.ltq.PortalCase;
import com.brabetor.ltq.activity.HomeActivity;
import com.brabetor.ltq.content.SettingsStore;
import com.brabetor.ltq.dialog.AlertDialogFragment;
import com.brabetor.ltq.dialog.ConfigureVpnFragment;
import com.brabetor.que.R;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;

import de.blinkt.openvpn.core.VpnStatus;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/** The VPN button, its configure dialog, connect, the 6-hour disconnect job and Exit. */
public class VpnTest extends PortalCase {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void openHome() throws Exception {
        // the portal's data with its own VPN address, so the tunnel's server can only have come from /vpn
        Path data = tmp.newFolder().toPath();
        // Copies every portal data file, then writes vpn.txt last so the test address replaces any
        // copied one.
        for (File file : new File("stubs/portal/data").listFiles()) Files.copy(file.toPath(), data.resolve(file.getName()));
        Files.writeString(data.resolve("vpn.txt"), "10.8.0.1\n");
        // Replaces the shared server with one serving the copied data.
        portal.stop();
        portal = PortalServer.start(data, 0);
        login(true);
        // Cancels leftover "vpn-job" requests so the count checked later includes only this test's
        // job.
        JobManager.instance().cancelAllForTag("vpn-job");
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        // Waits for an Active user status and a loaded EPG before any test presses the button.
        waitFor(() -> "Active".equals(Repository.INSTANCE.getUser().getStatus()) && Factory.INSTANCE.getLastEpgUpdate() > 0);
    }

    @After
    public void closeHome() {
        controller.pause().stop().destroy();
    }

    @Test
    public void vpnButtonWithoutCredentialsOpensConfigureDialogThatSavesThem() {
        vpnButton().performClick();
        ConfigureVpnFragment dialog = find(menu().getChildFragmentManager(), ConfigureVpnFragment.class);
        assertNotNull(dialog);
        dialog.requireView().findViewById(R.id.btnSave).performClick();
        // Saving with both fields empty is refused with a toast.
        assertEquals("Please enter VPN username and password", toast());
        ((TextView) dialog.requireView().findViewById(R.id.edtVpnUsername)).setText(" vpnuser ");
        ((TextView) dialog.requireView().findViewById(R.id.edtVpnPassword)).setText("secret");
        // The username is saved trimmed, so " vpnuser " is stored as "vpnuser".
        dialog.requireView().findViewById(R.id.btnSave).performClick();
        SettingsStore store = new SettingsStore(home);
        assertEquals("vpnuser", store.getVpnUsername());
        assertEquals("secret", store.getVpnPassword());
    }

    @Test
    public void connectWithEmptyCredentialsAsksToConfigure() {
        // No credentials stored at all.
        home.connectVpn(null);
        assertEquals("Please configure VPN to continue", toast());
        ShadowToast.reset();
        // A blank password counts as missing, just like no credentials.
        new SettingsStore(home).setVpnCredentials("vpnuser", " ");
        home.connectVpn(null);
        assertEquals("Please configure VPN to continue", toast());
        // Idles the looper so any posted connect work would have run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(VpnStatus.isVPNActive());
    }

    @Test
    public void vpnButtonConnectsToThePortalsAddressAndSchedulesTheDisconnect() {
        connect();
        assertTrue(VpnStatus.isVPNActive());
        assertEquals("Connected to 10.8.0.1", VpnStatus.getLastCleanLogMessage(home));
        Set<JobRequest> jobs = JobManager.instance().getAllJobRequestsForTag("vpn-job");
        assertEquals(1, jobs.size());
        // The single job's start delay is six hours, 21,600,000 ms.
        assertEquals(TimeUnit.HOURS.toMillis(6), jobs.iterator().next().getStartMs());
        // A live tunnel tints the button green with SRC_ATOP.
        assertEquals(new PorterDuffColorFilter(Color.GREEN, PorterDuff.Mode.SRC_ATOP), vpnButton().getColorFilter());
    }

    @Test
    public void disconnectJobStopsTheTunnel() {
        connect();
        int jobId = JobManager.instance().getAllJobRequestsForTag("vpn-job").iterator().next().getJobId();
        // what android-job's job service does when the job falls due
        JobProxy.Common common = new JobProxy.Common(app, new JobCat("VpnTest"), jobId);
        // Runs the pending job request as if it had fallen due, and it must report SUCCESS.
        assertEquals(Job.Result.SUCCESS, common.executeJobRequest(common.getPendingRequest(true, true), null));
        assertFalse(VpnStatus.isVPNActive());
        // The white tint comes back later, so it is polled rather than asserted at once.
        waitFor(() -> new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP).equals(vpnButton().getColorFilter()));
    }

    @Test
    public void exitWithTheTunnelUpTurnsItOff() {
        connect();
        home.showExitDialog();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialogFragment dialog = find(home.getSupportFragmentManager(), AlertDialogFragment.class);
        // The dialog's second button is the Exit action.
        TextView exit = dialog.requireView().findViewById(R.id.button2);
        assertEquals("Exit", exit.getText().toString());
        exit.performClick();
        assertFalse(VpnStatus.isVPNActive());
        assertTrue(home.isFinishing());
    }

    private void connect() {
        new SettingsStore(home).setVpnCredentials("vpnuser", "secret");
        vpnButton().performClick();
        waitFor(() -> "SS will disconnect in 6 hours".equals(toast()));
    }

    private Fragment menu() {
        return home.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private ImageView vpnButton() {
        return menu().requireView().findViewById(R.id.btn3);
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        // Runs pending transactions first so a dialog committed a moment ago is listed. Returns
        // the first fragment of the type, or null if there is none.
        manager.executePendingTransactions();
        for (Fragment fragment : manager.getFragments()) if (type.isInstance(fragment)) return type.cast(fragment);
        return null;
    }

    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Returns null when no toast has been shown, so waitFor in connect can poll before one
        // appears.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.message)).getText().toString();
    }
}
