// Stands in for ijkplayer's native decoder: reads the text "media file", decodes nothing, keeps a play clock.
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.misc.ITrackInfo;

abstract class StandInPlayer implements IMediaPlayer {
    private enum State { IDLE, INITIALIZED, PREPARING, PREPARED, STARTED, PAUSED, STOPPED, COMPLETED, ERROR, END }

    private static final class Track implements ITrackInfo {
        final int type;
        final String language;
        long cueStart, cueEnd;
        String cueText;

        Track(int type, String language) {
            this.type = type;
            this.language = language;
        }

        @Override
        public int getTrackType() {
            return type;
        }

        @Override
        public String getLanguage() {
            return language;
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable endCheck = this::checkEnd;
    private final Runnable textCheck = this::checkText;
    final Map<String, Object> options = new HashMap<>();
    final Map<Integer, Integer> selected = new HashMap<>();
    final List<ITrackInfo> tracks = new ArrayList<>();
    private volatile int generation;
    private State state = State.IDLE;
    private String source;
    private Surface surface;
    private boolean looping, rendered;
    private long duration, position, anchor;

    private OnPreparedListener onPrepared;
    private OnCompletionListener onCompletion;
    private OnSeekCompleteListener onSeekComplete;
    private OnErrorListener onError;
    private OnInfoListener onInfo;
    private OnTimedTextListener onTimedText;

    // runs the callback on the main looper unless the player was reset or released since
    private void post(Runnable callback) {
        post(generation, callback);
    }

    private void post(int posted, Runnable callback) {
        main.post(() -> {
            if (posted == generation) callback.run();
        });
    }

    @Override
    public synchronized void setSurface(Surface surface) {
        this.surface = surface;
    }

    @Override
    public synchronized void setDataSource(String path) {
        source = path;
        state = State.INITIALIZED;
    }

    @Override
    public synchronized void prepareAsync() {
        state = State.PREPARING;
        String path = source;
        // Of all the stored options, only the format category's user_agent is read, and it becomes
        // the User-Agent header of the fetch; ijkplayer passes every option to its native player,
        // but here the rest have no effect.
        Object userAgent = options.get(IjkMediaPlayer.OPT_CATEGORY_FORMAT + ":user_agent");
        int posted = generation;
        new Thread(() -> {
            List<Track> read = new ArrayList<>();
            long length;
            try {
                length = read(path, userAgent, read);
            } catch (IOException | RuntimeException e) {
                post(posted, () -> {
                    synchronized (this) {
                        state = State.ERROR;
                    }
                    if (onError != null) onError.onError(this, MEDIA_ERROR_IO, 0);
                });
                return;
            }
            post(posted, () -> prepared(length, read));
        }, "media-stand-in").start();
    }

    /**
     * In place of demuxing, the source is read as UTF-8 text lines: "duration=" gives the length
     * in ms, "track=type:language" adds a track, and "cue=" sets the one cue of the last track. A
     * source with no duration line fails prepare with MEDIA_ERROR_IO.
     */
    private static long read(String path, Object userAgent, List<Track> into) throws IOException {
        URLConnection connection = (path.contains("://") ? new URL(path) : new File(path).toURI().toURL()).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        if (userAgent != null) connection.setRequestProperty("User-Agent", userAgent.toString());
        Long length = null;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                line = line.trim();
                if (line.startsWith("duration=")) {
                    length = Long.parseLong(line.substring(9).trim());
                } else if (line.startsWith("track=")) {
                    String[] parts = line.substring(6).split(":", 2);
                    into.add(new Track(Integer.parseInt(parts[0].trim()), parts.length > 1 ? parts[1].trim() : ""));
                } else if (line.startsWith("cue=")) {
                    // the cue of the text track on the line before: start-end (ms):text
                    String[] parts = line.substring(4).split("[-:]", 3);
                    Track track = into.get(into.size() - 1);
                    track.cueStart = Long.parseLong(parts[0]);
                    track.cueEnd = Long.parseLong(parts[1]);
                    // Each track keeps a single cue, so a later cue line for the same track
                    // replaces the earlier one.
                    track.cueText = parts[2];
                }
            }
        }
        if (length == null) throw new IOException("Not a media file: " + path);
        return length;
    }

    private void prepared(long length, List<Track> read) {
        synchronized (this) {
            if (state != State.PREPARING) return;
            duration = length;
            position = 0;
            tracks.clear();
            tracks.addAll(read);
            for (int i = 0; i < tracks.size(); i++) {
                int type = tracks.get(i).getTrackType();
                if (type != 3 && !selected.containsKey(type)) selected.put(type, i);
            }
            state = State.PREPARED;
        }
        if (onPrepared != null) onPrepared.onPrepared(this);
        if (startsOnPrepared()) {
            synchronized (this) {
                if (state == State.PREPARED) start();
            }
        }
    }

    boolean startsOnPrepared() {
        return false;
    }

    @Override
    public synchronized void start() {
        if (state != State.PREPARED && state != State.PAUSED && state != State.COMPLETED) return;
        if (state == State.COMPLETED) position = 0;
        state = State.STARTED;
        anchor = SystemClock.uptimeMillis();
        scheduleEnd();
        main.post(textCheck);
        if (!rendered && selected.containsKey(1)) {
            rendered = true;
            post(() -> {
                if (onInfo != null) onInfo.onInfo(this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
            });
        }
    }

    @Override
    public synchronized void pause() {
        if (state != State.STARTED) return;
        position = getCurrentPosition();
        state = State.PAUSED;
        main.removeCallbacks(endCheck);
    }

    @Override
    public synchronized void stop() {
        if (state == State.STARTED) position = getCurrentPosition();
        if (state == State.PREPARED || state == State.STARTED || state == State.PAUSED || state == State.COMPLETED) state = State.STOPPED;
        main.removeCallbacks(endCheck);
    }

    @Override
    public synchronized void reset() {
        generation++;
        main.removeCallbacks(endCheck);
        state = State.IDLE;
        source = null;
        duration = position = 0;
        rendered = false;
        tracks.clear();
        selected.clear();
    }

    @Override
    public synchronized void release() {
        reset();
        state = State.END;
        onPrepared = null;
        onCompletion = null;
        onSeekComplete = null;
        onError = null;
        onInfo = null;
        onTimedText = null;
    }

    @Override
    public synchronized void seekTo(long target) {
        if (state != State.PREPARED && state != State.STARTED && state != State.PAUSED && state != State.COMPLETED) return;
        position = Math.max(0, duration > 0 ? Math.min(target, duration) : target);
        anchor = SystemClock.uptimeMillis();
        if (state == State.COMPLETED) state = State.PAUSED;
        scheduleEnd();
        main.post(textCheck);
        post(() -> {
            if (onSeekComplete != null) onSeekComplete.onSeekComplete(this);
        });
    }

    @Override
    public synchronized long getCurrentPosition() {
        // The position comes from the uptime clock since the last start or seek, not from decoded
        // frames.
        long now = state == State.STARTED ? position + SystemClock.uptimeMillis() - anchor : position;
        return duration > 0 ? Math.min(now, duration) : now;
    }

    private synchronized void scheduleEnd() {
        main.removeCallbacks(endCheck);
        if (state == State.STARTED && duration > 0) main.postDelayed(endCheck, Math.max(0, duration - getCurrentPosition()));
    }

    // on the main looper when the clock should have reached the end
    private void checkEnd() {
        synchronized (this) {
            if (state != State.STARTED) return;
            if (getCurrentPosition() < duration) {
                scheduleEnd();
                return;
            }
            position = looping ? 0 : duration;
            anchor = SystemClock.uptimeMillis();
            if (looping) {
                scheduleEnd();
                return;
            }
            state = State.COMPLETED;
        }
        if (onCompletion != null) onCompletion.onCompletion(this);
    }

    // on the main looper while playing: hands the selected text track's cue to the listener while the
    // clock is in its time range (null outside it) and checks again at the range's next edge
    private void checkText() {
        IjkTimedText text;
        synchronized (this) {
            main.removeCallbacks(textCheck);
            Integer index = selected.get(3);
            if (state != State.STARTED || index == null) return;
            Track track = (Track) tracks.get(index);
            long now = getCurrentPosition();
            text = now >= track.cueStart && now < track.cueEnd ? new IjkTimedText(track.cueText) : null;
            if (now < track.cueEnd) main.postDelayed(textCheck, (now < track.cueStart ? track.cueStart : track.cueEnd) - now);
        }
        if (onTimedText != null) onTimedText.onTimedText(this, text);
    }

    @Override
    public synchronized long getDuration() {
        return duration;
    }

    // the stand-in decodes no frames, so it has no picture size
    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public synchronized ITrackInfo[] getTrackInfo() {
        return tracks.toArray(new ITrackInfo[0]);
    }

    // the stand-in plays no sound, and it has no picture size to report
    @Override
    public void setVolume(float left, float right) {
    }

    @Override
    public void setAudioStreamType(int streamType) {
    }

    @Override
    public synchronized void setLooping(boolean looping) {
        this.looping = looping;
    }

    @Override
    public synchronized boolean isLooping() {
        return looping;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPrepared = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletion = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekComplete = listener;
    }

    /**
     * The listener is dropped, so no size-changed callback ever arrives, unlike ijkplayer, which
     * reports the decoded picture size through it.
     */
    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onError = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfo = listener;
    }

    @Override
    public void setOnTimedTextListener(OnTimedTextListener listener) {
        onTimedText = listener;
    }
}
