/*
 * Robolectric tests for loading the XMLTV guide through HomeActivity.updateEpg, XmlEpgLoader
 * directly, and EpgService. A loopback HttpServer answers each test. Requests for /xmltv.php are
 * counted, held until the gate latch opens, then relayed to the PortalServer; any other path
 * returns the guide string the test put in guides. Holding the portal guide lets a test see the
 * loading dialog while the download is pending. Stored programmes are read back and checked by
 * title set, count and derived fields.
 */
package com.brabetor.core.epg;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import app.tv.core.data.Factory;
import app.tv.core.model.EpgProgramme;

import com.brabetor.ltq.PortalCase;
import com.brabetor.ltq.activity.HomeActivity;
import com.brabetor.ltq.fragment.dialog.LoadingDialog;
import com.brabetor.que.R;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import io.realm.w;

/** "Update EPG", the daily rule, clearBeforeImport, unparsable dates and EpgService. */
public class EpgTest extends PortalCase {
    /**
     * Maps request path to XML body for non-portal paths; a test must put its path here before
     * loading it, or the handler gets null.
     */
    private final Map<String, String> guides = new ConcurrentHashMap<>();
    /**
     * Opened once per test, by the test or by stopServer; after that, portal guide requests pass
     * straight through.
     */
    private final CountDownLatch gate = new CountDownLatch(1);
    private final AtomicInteger portalGuideRequests = new AtomicInteger();
    private HttpServer server;
    private ActivityController<HomeActivity> controller;

    @Before
    public void serveGuides() throws Exception {
        // Port 0 lets the system pick a free port, which url() reads back.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            byte[] body;
            if (ex.getRequestURI().getPath().equals("/xmltv.php")) { // the portal's guide, held until the test opens the gate
                portalGuideRequests.incrementAndGet();
                try {
                    // The wait is bounded at ten seconds and its result is ignored, so an unopened
                    // gate delays a request rather than holding it for ever.
                    gate.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                // Fetches the same path and query from the PortalServer, so the guide served is
                // the portal's own.
                body = new URL(portal.url() + ex.getRequestURI()).openStream().readAllBytes();
            } else {
                body = guides.get(ex.getRequestURI().getPath()).getBytes(UTF_8);
            }
            // The content length is the byte count of the UTF-8 body, which can differ from the
            // string's length.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        // Releases any held request, so the server can stop and the activity can be torn down
        // without waiting out the ten seconds.
        gate.countDown();
        if (controller != null) controller.pause().stop().destroy();
        server.stop(0);
    }

    @Test
    public void updateEpgShowsTheDialogStoresEveryProgrammeAndRecordsTheTime() throws Exception {
        HomeActivity home = openHome();
        long before = Factory.INSTANCE.getLastEpgUpdate();
        home.updateEpg(true);
        // The dialog text is read while the download is held at the gate, which shows the dialog
        // appears before loading finishes.
        waitFor(() -> "Updating TV Guide".equals(loading(home)));
        gate.countDown();
        // Completion shows as the dialog closing and the last-update time moving past its earlier
        // value.
        waitFor(() -> loading(home) == null && Factory.INSTANCE.getLastEpgUpdate() > before);
        assertPortalGuide();
    }

    @Test
    public void updateEpgWithoutForceLoadsNothingWithinADay() throws Exception {
        HomeActivity home = openHome();
        home.updateEpg(false);
        // Gives any started download time to reach the server; the count must stay zero because
        // openHome set the last update to now.
        Thread.sleep(300);
        assertEquals(0, portalGuideRequests.get());
        assertTrue(programmes().isEmpty());
        // One day and one second ago makes the last update older than a day, so the next unforced
        // call loads the guide.
        Factory.INSTANCE.setLastEpgUpdate(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1) - 1000);
        gate.countDown();
        home.updateEpg(false);
        waitFor(() -> loading(home) == null && !programmes().isEmpty());
        assertEquals(1, portalGuideRequests.get());
    }

    @Test
    public void clearBeforeImportSkipsOnlyProgrammesOverlappingAStoredOneOfTheSameChannel() {
        guides.put("/stored.xml", tv(programme("one", "20240101100000 +0000", "20240101110000 +0000", "Stored")));
        guides.put("/new.xml", tv(programme("one", "20240101103000 +0000", "20240101113000 +0000", "Overlapping")
                + programme("one", "20240101110000 +0000", "20240101120000 +0000", "After")
                + programme("two", "20240101100000 +0000", "20240101110000 +0000", "Other channel")));
        load("/stored.xml", false);
        // With the flag set, Overlapping (10:30 to 11:30 on channel one) overlaps the stored 10:00
        // to 11:00 and is skipped. After starts exactly at 11:00 and Other channel shares the time
        // but not the channel, so both load.
        load("/new.xml", true);
        assertEquals(Set.of("Stored", "After", "Other channel"), titles());
        // Without the flag nothing is skipped, so Overlapping now appears; titles is a set, so
        // repeated After or Other channel entries would not show.
        load("/new.xml", false);
        assertEquals(Set.of("Stored", "Overlapping", "After", "Other channel"), titles());
    }

    @Test
    public void programmeWithAnUnparsableDateIsSkipped() {
        guides.put("/bad.xml", tv(programme("one", "20240101100000 +0000", "20240101110000 +0000", "First")
                + programme("one", "tomorrow", "20240101120000 +0000", "Undated")
                + programme("one", "20240101120000 +0000", "20240101130000 +0000", "Last")));
        // Only the programme whose start reads tomorrow is dropped; the ones before and after it
        // still load.
        load("/bad.xml", false);
        assertEquals(Set.of("First", "Last"), titles());
    }

    @Test
    public void startedEpgServiceLoadsTheSameGuide() throws Exception {
        login(true);
        Intent intent = new Intent(app, EpgService.class);
        // resolveService is non-null only if the service is declared for this intent.
        assertNotNull(app.getPackageManager().resolveService(intent, 0));
        // startCommand with flags 0 and start id 1 delivers the intent to the service.
        Robolectric.buildIntentService(EpgService.class, intent).create().startCommand(0, 1);
        waitFor(() -> Factory.INSTANCE.getLastEpgUpdate() > 0);
        assertPortalGuide();
    }

    private HomeActivity openHome() {
        login(true);
        // Marks the guide as just updated, so opening the home screen does not start a guide load
        // of its own.
        Factory.INSTANCE.setLastEpgUpdate(System.currentTimeMillis());
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // Waits for the home screen's content refresh to finish and its dialog to close before the
        // test starts its own work.
        waitFor(() -> Factory.INSTANCE.getLastContentUpdate() > 0 && loading(home) == null);
        Factory.INSTANCE.getDatabase().setServerUrl(url()); // the portal's guide now passes the gate
        return home;
    }

    private static String loading(HomeActivity home) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            Dialog dialog = fragment instanceof LoadingDialog ? ((LoadingDialog) fragment).getDialog() : null;
            // Returns the message of the first showing LoadingDialog, or null when none is
            // showing.
            if (dialog != null && dialog.isShowing()) return ((TextView) dialog.findViewById(R.id.txtMessage)).getText().toString();
        }
        return null;
    }

    private void assertPortalGuide() throws Exception {
        Set<String> expected = new HashSet<>(), stored = new HashSet<>();
        for (String line : Files.readAllLines(Paths.get("stubs/portal/data/programmes.tsv"))) {
            String[] p = line.split("\t");
            // Each line that is neither blank nor a # comment is tab-separated; columns 0, 3 and 4
            // and the difference of columns 2 and 1 must match the stored key built below, so that
            // difference is in minutes.
            if (!line.isBlank() && !line.startsWith("#")) expected.add(p[0] + "|" + p[3] + "|" + p[4] + "|" + (Long.parseLong(p[2]) - Long.parseLong(p[1])));
        }
        SimpleDateFormat xmltv = new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US);
        for (EpgProgramme p : programmes()) {
            // The start and stop strings must parse with the XMLTV pattern to exactly the stored
            // millisecond timestamps.
            assertEquals(xmltv.parse(p.getStart()).getTime(), p.getStartTimestamp());
            assertEquals(xmltv.parse(p.getStop()).getTime(), p.getStopTimestamp());
            // The id joins channel, start and stop with dashes, for example
            // one-1704103200000-1704106800000.
            assertEquals(p.getChannelId() + "-" + p.getStartTimestamp() + "-" + p.getStopTimestamp(), p.getId());
            stored.add(p.getChannelId() + "|" + p.getTitle() + "|" + p.getDescription() + "|" + (p.getStopTimestamp() - p.getStartTimestamp()) / 60000);
        }
        // The count check catches duplicate programmes that the set comparison would hide.
        assertEquals(expected.size(), programmes().size());
        assertEquals(expected, stored);
    }

    private void load(String path, boolean clearBeforeImport) {
        // blockingAwait waits for the load to complete and rethrows its error.
        new XmlEpgLoader(url() + path, clearBeforeImport).load().blockingAwait();
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static List<EpgProgramme> programmes() {
        return w.E().c(EpgProgramme.class).findAll();
    }

    private static Set<String> titles() {
        Set<String> titles = new HashSet<>();
        for (EpgProgramme p : programmes()) titles.add(p.getTitle());
        return titles;
    }

    private static String tv(String programmes) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tv>" + programmes + "</tv>";
    }

    private static String programme(String channel, String start, String stop, String title) {
        // Builds one programme element whose description is About plus the title; titles go in
        // unescaped, so test titles must avoid XML special characters.
        return "<programme start=\"" + start + "\" stop=\"" + stop + "\" channel=\"" + channel + "\"><title>" + title
                + "</title><desc>About " + title + "</desc></programme>";
    }
}
