package com.brabetor.ltq;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import app.shared.data.repository.Repository;
import app.tv.core.data.Factory;

import de.blinkt.openvpn.core.OpenVPNService;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import portal.PortalServer;

/**
 * Base of the tests: the portal stand-in on 127.0.0.1 for each test, OpenVPNService bound as the
 * host would, and the in-memory stores emptied.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public abstract class PortalCase {
    protected PortalServer portal;
    protected Application app;

    @Before
    public void startPortal() {
        app = RuntimeEnvironment.getApplication();
        // Port 0 picks a free port, with a fresh server for each test.
        portal = PortalServer.start(Paths.get("stubs/portal/data"), 0);
        // Repository.INSTANCE is a singleton that outlives a test, so a previous test's login
        // would leak in without this.
        Repository.INSTANCE.logout();
        Intent vpn = new Intent(app, OpenVPNService.class).setAction("de.blinkt.openvpn.START_SERVICE");
        // Binding this intent returns the created service's binder, so HomeActivity connects as on
        // a device.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(vpn, new ComponentName(app, OpenVPNService.class),
                Robolectric.buildService(OpenVPNService.class, vpn).create().get().onBind(vpn));
    }

    @After
    public void stopPortal() {
        de.blinkt.openvpn.a.a(app);
        portal.stop();
    }

    /** Saves the demo login as LoginActivity does; active is the test's own call making the account active. */
    protected void login(boolean active) {
        // Without activation the demo account stays as the portal starts it;
        // splashChecksTheAccount sees that as error 3.
        if (active) {
            portal.activate("demo");
        }
        Factory.INSTANCE.getDatabase().setServerUrl(portal.url());
        Factory.INSTANCE.getSettings().setUsername("demo");
        Factory.INSTANCE.getSettings().setPassword("demo");
    }

    /** Runs the main looper until the condition holds, while background work answers (at most 10 s). */
    protected static void waitFor(BooleanSupplier condition) {
        // Up to 200 × 50 ms, about 10 s, idling the main looper so posted results are delivered.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt fails the test rather than being swallowed.
                throw new AssertionError(e);
            }
        }
        // One last idle, then the check, so a condition met during the final sleep still passes.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
