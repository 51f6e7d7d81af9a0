/*
 * Downloads an XML programme guide over HTTP with OkHttp and streams it through a namespace-aware
 * SAX parser, whose handler turns each programme element into an EpgProgramme and passes it to the
 * w instance held in realmLazy. load wraps the whole fetch and parse in a Completable that does
 * nothing until subscribed, and closes that instance once the work finishes or fails. The handler
 * keeps one programme under construction: startElement fills its timestamps and channel from
 * attributes, characters and endElement collect title and description text, and the programme end
 * tag decides whether to store it before a fresh object replaces it. startDocument begins a
 * transaction, and endDocument calls l and close on the same instance before recording the update
 * time through Factory.
 */
package com.brabetor.core.epg;

import android.os.SystemClock;

import io.realm.RealmQuery;
import io.realm.w;

import app.tv.core.data.Factory;
import app.tv.core.model.EpgProgramme;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import io.reactivex.Completable;
import io.reactivex.functions.Action;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

public final class XmlEpgLoader {

    /**
     * Resolved through RealmHolder on the first getRealm call, so every call during one load
     * reaches the same w instance.
     */
    private final Lazy realmLazy;

    public final w getRealm() {
        return (w) realmLazy.getValue();
    }

    static final class RealmHolder extends Lambda<w> implements Function0<w> {

        public static final RealmHolder INSTANCE = new RealmHolder();

        @Override
        public final w invoke() {
            return w.E();
        }

        RealmHolder() {
            super(0);
        }
    }


    private final boolean clearBeforeImport;

    public final boolean isClearBeforeImport() {
        return clearBeforeImport;
    }


    @NotNull
    private final String url;

    @NotNull
    public final String getUrl() {
        return url;
    }

    /**
     * @param url               address the EPG document is downloaded from
     * @param clearBeforeImport if true, imported programmes will be verified if they currently
     *                          exist in the internal database, in order to ignore non unique ones
     *                          (default: false)
     */
    public XmlEpgLoader(@NotNull String url, boolean clearBeforeImport) {
        Intrinsics.checkNotNullParameter(url, "url");
        this.url = url;
        this.clearBeforeImport = clearBeforeImport;
        this.realmLazy = LazyKt.lazy(RealmHolder.INSTANCE);
    }


    // Default-arguments constructor: bit 2 of the mask selects the default for clearBeforeImport
    public XmlEpgLoader(String url, boolean clearBeforeImport, int mask, DefaultConstructorMarker marker) {
        // For example, mask 2 with clearBeforeImport true still yields false, since (2 & 2) != 0;
        // mask 0 keeps the passed value.
        this(url, (mask & 2) != 0 ? false : clearBeforeImport);
    }

    @NotNull
    public final Completable load() {
        // fromAction defers the network call until subscription and turns any thrown IOException
        // or SAX error into an error signal.
        Completable completable = Completable.fromAction(new Action() {
            @Override
            public final void run() throws IOException, ParserConfigurationException, SAXException {
                OkHttpClient client = new OkHttpClient();
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(XmlEpgLoader.this.getUrl());
                // execute blocks the calling thread. A missing body gives a null stream, and the
                // action then finishes without parsing.
                ResponseBody response = client.newCall(requestBuilder.build()).execute().body();
                InputStream stream = response != null ? response.byteStream() : null;
                if (stream != null) {
                    try {
                        XmlEpgLoader.this.parse(stream);
                    } catch (Throwable error) {
                        // closeFinally closes the stream and, if closing also fails, attaches that
                        // failure to the original error, which is then rethrown.
                        try {
                            throw error;
                        } finally {
                            CloseableKt.closeFinally(stream, error);
                        }
                    }
                    // On the success path the stream is closed with no pending error, so a failure
                    // while closing propagates on its own.
                    CloseableKt.closeFinally(stream, null);
                }
            }
        }).doFinally(new Action() {
            @Override
            public final void run() {
                // This runs after completion, error or disposal. Reading getRealm here creates the
                // instance if parsing never did.
                w realm = XmlEpgLoader.this.getRealm();
                if (realm != null) {
                    realm.close();
                }
            }
        });
        Intrinsics.checkNotNullExpressionValue(completable, "Completable.fromAction {…inally { realm?.close() }");
        return completable;
    }

    private final void parse(InputStream inputStream) throws IOException, ParserConfigurationException, SAXException {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // Namespace awareness makes the parser fill localName, which the handler compares against;
        // qName is never used.
        factory.setNamespaceAware(true);
        factory.newSAXParser().parse(inputStream, new ProgrammeHandler());
    }

    final class ProgrammeHandler extends DefaultHandler {

        private long count;

        @Nullable
        private EpgProgramme currentProgramme;

        /**
         * True only between a title or desc start tag and its end tag, so text inside other
         * elements is never gathered.
         */
        private boolean collectingText;

        private long startTime = SystemClock.currentThreadTimeMillis();

        /**
         * Accumulates the current title or description. It is cleared after a title and after each
         * programme, but not after a desc.
         */
        private String text = "";

        /**
         * Set when a start or stop attribute fails to parse. It keeps that programme out of the
         * store and is reset at the programme end tag.
         */
        private boolean hasParseError;

        @Override
        public void characters(@NotNull char[] ch, int start, int length) {
            Intrinsics.checkNotNullParameter(ch, "ch");
            // SAX may deliver one text node in several chunks, so each call appends rather than
            // replaces.
            if (collectingText) {
                StringBuilder text_sbuf = new StringBuilder();
                text_sbuf.append(text);
                text_sbuf.append(new String(ch, start, length));
                text = text_sbuf.toString();
            }
        }

        @Override
        public void endDocument() throws SAXException {
            // Calls l and close on the shared instance and records the current wall-clock time
            // through Factory as the last update. This is reached only when parsing gets through
            // the whole document.
            getRealm().l();
            getRealm().close();
            Factory.INSTANCE.setLastEpgUpdate(System.currentTimeMillis());
            SystemClock.currentThreadTimeMillis();
            super.endDocument();
        }

        @Override
        public void endElement(@NotNull String uri, @NotNull String localName, @NotNull String qName) {
            Intrinsics.checkNotNullParameter(uri, "uri");
            Intrinsics.checkNotNullParameter(localName, "localName");
            Intrinsics.checkNotNullParameter(qName, "qName");
            // Matches ignore case, so TITLE and Title also end collection.
            if (StringsKt.equals(localName, "title", true)) {
                collectingText = false;
                //noinspection ConstantConditions
                currentProgramme.setTitle(text);
                text = "";
            } else if (StringsKt.equals(localName, "desc", true)) {
                collectingText = false;
                //noinspection ConstantConditions
                currentProgramme.setDescription(text);
            } else if (StringsKt.equals(localName, "programme", true)) {
                long existingCount;
                // With clearBeforeImport off, the lookup is skipped and existingCount stays 0, so
                // every programme that parsed is stored.
                if (isClearBeforeImport()) {
                    // counts stored programmes of the same channel that overlap this one
                    RealmQuery adjustment = getRealm().c(EpgProgramme.class);
                    adjustment.b();
                    io.realm.d case_insensitive = io.realm.d.INSENSITIVE;
                    EpgProgramme currentProgramme1 = this.currentProgramme;
                    // The builder calls take the current programme's channel id and its start and
                    // stop timestamps as bounds. A null programme would supply a null channel and
                    // 0 for every timestamp.
                    adjustment.b("channelId", currentProgramme1 != null ? currentProgramme1.getChannelId() : null, case_insensitive);
                    adjustment.a();
                    adjustment.b();
                    adjustment.b();
                    EpgProgramme currentProgramme2 = this.currentProgramme;
                    adjustment.d("startTimestamp", currentProgramme2 != null ? currentProgramme2.getStartTimestamp() : 0L);
                    adjustment.a();
                    EpgProgramme currentProgramme3 = this.currentProgramme;
                    adjustment.a("stopTimestamp", currentProgramme3 != null ? currentProgramme3.getStartTimestamp() : 0L);
                    adjustment.a();
                    EpgProgramme currentProgramme4 = this.currentProgramme;
                    adjustment.d("stopTimestamp", currentProgramme4 != null ? currentProgramme4.getStopTimestamp() : 0L);
                    adjustment.d();
                    adjustment.h();
                    adjustment.b();
                    EpgProgramme currentProgramme5 = this.currentProgramme;
                    adjustment.d("startTimestamp", currentProgramme5 != null ? currentProgramme5.getStartTimestamp() : 0L);
                    adjustment.a();
                    EpgProgramme currentProgramme6 = this.currentProgramme;
                    adjustment.b("stopTimestamp", currentProgramme6 != null ? currentProgramme6.getStopTimestamp() : 0L);
                    adjustment.d();
                    adjustment.h();
                    adjustment.b();
                    EpgProgramme currentProgramme7 = this.currentProgramme;
                    adjustment.b("startTimestamp", currentProgramme7 != null ? currentProgramme7.getStartTimestamp() : 0L);
                    adjustment.a();
                    EpgProgramme currentProgramme8 = this.currentProgramme;
                    adjustment.c("startTimestamp", currentProgramme8 != null ? currentProgramme8.getStopTimestamp() : 0L);
                    adjustment.a();
                    EpgProgramme currentProgramme9 = this.currentProgramme;
                    adjustment.a("stopTimestamp", currentProgramme9 != null ? currentProgramme9.getStartTimestamp() : 0L);
                    adjustment.a();
                    EpgProgramme currentProgramme10 = this.currentProgramme;
                    adjustment.d("stopTimestamp", currentProgramme10 != null ? currentProgramme10.getStopTimestamp() : 0L);
                    adjustment.d();
                    adjustment.h();
                    EpgProgramme currentProgramme11 = this.currentProgramme;
                    adjustment.b();
                    adjustment.b("startTimestamp", currentProgramme11 != null ? currentProgramme11.getStartTimestamp() : 0L);
                    adjustment.a();
                    EpgProgramme currentProgramme12 = this.currentProgramme;
                    adjustment.c("startTimestamp", currentProgramme12 != null ? currentProgramme12.getStopTimestamp() : 0L);
                    adjustment.a();
                    EpgProgramme currentProgramme13 = this.currentProgramme;
                    adjustment.b("stopTimestamp", currentProgramme13 != null ? currentProgramme13.getStopTimestamp() : 0L);
                    adjustment.d();
                    adjustment.d();
                    adjustment.d();
                    // Any count above 0 causes this programme to be skipped below.
                    existingCount = adjustment.c();
                } else {
                    existingCount = 0L;
                }
                // id is built from channel, start and stop
                if (currentProgramme != null) {
                    // For example, channel a1 with start 1000 and stop 5000 gives the id
                    // a1-1000-5000. A missing start or stop attribute shows as -1 there.
                    currentProgramme.setId(currentProgramme.getChannelId() + "-" + currentProgramme.getStartTimestamp() + "-" + currentProgramme.getStopTimestamp());
                }
                // programmes that failed to parse or overlap a stored one are skipped
                if (!hasParseError && existingCount <= 0L) {
                    // Only here is b called with the programme and the counter raised.
                    getRealm().b(currentProgramme);
                    count += 1;
                }
                hasParseError = false;
                // A new object is made even when the old one was skipped, so fields such as the
                // title or description of one programme never carry into the next.
                currentProgramme = new EpgProgramme(null, null, null, null, null, null, 0,
                        0, null, null, null, 0, 4095, null);
                text = "";
            }
        }

        @Override
        public void startDocument() throws SAXException {
            // Opened once per document, so every b call made while parsing falls after this point.
            getRealm().beginTransaction();
            // Seeds the first programme so startElement has an object to fill.
            currentProgramme = new EpgProgramme(null, null, null, null, null,
                    null, 0, 0, null, null, null, 0, 4095, null);
            super.startDocument();
        }

        @Override
        public void startElement(@NotNull String uri, @NotNull String localName,
                                 @NotNull String qName, @NotNull Attributes attributes) {
            Intrinsics.checkNotNullParameter(uri, "uri");
            Intrinsics.checkNotNullParameter(localName, "localName");
            Intrinsics.checkNotNullParameter(qName, "qName");
            Intrinsics.checkNotNullParameter(attributes, "attributes");
            try {
                if (StringsKt.equals(localName, "programme", true)) {
                    if (currentProgramme != null) {
                        // If parsing start throws, the stop, raw-string and channel setters below
                        // are skipped for this programme, which is then dropped at its end tag.
                        currentProgramme.setStartTimestamp(parseDate(attributes.getValue("start")));
                    }
                    if (currentProgramme != null) {
                        currentProgramme.setStopTimestamp(parseDate(attributes.getValue("stop")));
                    }
                    if (currentProgramme != null) {
                        // The raw attribute text is kept alongside the millisecond value.
                        currentProgramme.setStart(attributes.getValue("start"));
                    }
                    if (currentProgramme != null) {
                        currentProgramme.setStop(attributes.getValue("stop"));
                    }
                    //noinspection ConstantConditions
                    currentProgramme.setChannelId(attributes.getValue("channel"));
                } else {
                    if (StringsKt.equals(localName, "title", true)) {
                        collectingText = true;
                        return;
                    }
                    if (StringsKt.equals(localName, "desc", true)) {
                        collectingText = true;
                    }
                }
            } catch (ParseException parseError) {
                // The error is only printed; parsing continues with the next element.
                parseError.printStackTrace();
                hasParseError = true;
            }
        }
    }

    /**
     * @return timestamp of parsed date in milliseconds
     */
    private final long parseDate(String dateString) throws ParseException {
        // A missing attribute gives -1 rather than an exception, so the programme is still stored
        // with that timestamp.
        if (dateString == null) {
            return -1L;
        }
        // A new formatter is made per call, since SimpleDateFormat holds mutable parse state. The
        // pattern expects fourteen digits from year through second, a space and a zone such as a
        // numeric offset; text without the space or zone throws ParseException.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss z", Locale.getDefault());
        //noinspection ConstantConditions
        Date date = simpleDateFormat.parse(dateString);
        Intrinsics.checkNotNullExpressionValue(date, "date");
        // Milliseconds since the epoch, independent of the device time zone, because the zone in
        // the string is applied while parsing.
        return date.getTime();
    }
}
