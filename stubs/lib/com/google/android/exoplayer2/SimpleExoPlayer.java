// Stand-in for ExoPlayer 2's SimpleExoPlayer. It decodes nothing: prepare opens the address over
// HTTP, reads an HLS playlist's renditions and duration (any other 2xx answer is one audio
// stream), then reports ready and the tracks, or the error. The position advances with the clock
// while playing.
package com.google.android.exoplayer2;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.video.VideoListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SimpleExoPlayer implements Player {
    private final int[] types;
    private final TrackSelector trackSelector;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Player.EventListener> listeners = new ArrayList<>();
    private boolean playWhenReady;
    private int state = STATE_IDLE;
    /** Counts prepares, stops and releases; a fetch reports only if none came after it. */
    private int generation;
    private long positionMs, positionSince, durationMs = C.TIME_UNSET;
    private ExoPlaybackException error;

    SimpleExoPlayer(DefaultRenderersFactory renderersFactory, TrackSelector trackSelector) {
        types = renderersFactory.types;
        this.trackSelector = trackSelector;
    }

    public int getRendererType(int rendererIndex) {
        return types[rendererIndex];
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    /** Video sizes are never reported: nothing is decoded. */
    public void addVideoListener(VideoListener listener) {
    }

    /** Analytics events are never reported. */
    public void addAnalyticsListener(AnalyticsListener listener) {
    }

    /**
     * Unlike ExoPlayer, which tells its listeners through onPlayerStateChanged when playWhenReady
     * changes, this stub notifies no one.
     */
    public void setPlayWhenReady(boolean playWhenReady) {
        seekTo(getCurrentPosition());
        this.playWhenReady = playWhenReady;
    }

    public ExoPlaybackException getPlaybackError() {
        return error;
    }

    public void prepare(MediaSource mediaSource) {
        prepare(mediaSource, true, true);
    }

    /**
     * resetState is ignored here, whereas ExoPlayer then also resets the timeline, manifest and
     * tracks.
     */
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        int prepare = ++generation;
        if (resetPosition) {
            positionMs = 0;
        }
        state = STATE_BUFFERING;
        error = null;
        // Listeners never hear onTimelineChanged, which ExoPlayer sends once the source's timeline
        // is known.
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, STATE_BUFFERING);
        }
        Uri uri = ((ExtractorMediaSource) mediaSource).uri;
        new Thread(() -> {
            Runnable report = open(uri);
            handler.post(() -> {
                if (prepare == generation) {
                    report.run();
                }
            });
        }).start();
    }

    /**
     * ExoPlayer reports the move to idle through onPlayerStateChanged; this stub reports nothing
     * on stop.
     */
    public void stop() {
        seekTo(getCurrentPosition());
        generation++;
        state = STATE_IDLE;
    }

    public void release() {
        stop();
        listeners.clear();
    }

    public long getCurrentPosition() {
        long position = positionMs;
        if (playWhenReady && state == STATE_READY) {
            position += SystemClock.elapsedRealtime() - positionSince;
        }
        // The position stops at the duration, but the state stays ready: STATE_ENDED is never
        // reached, unlike in ExoPlayer.
        return durationMs != C.TIME_UNSET && position > durationMs ? durationMs : position;
    }

    public long getDuration() {
        return durationMs;
    }

    public void seekTo(long positionMs) {
        this.positionMs = positionMs;
        positionSince = SystemClock.elapsedRealtime();
    }

    /** Runs off the main thread; returns what to report on it. */
    private Runnable open(Uri uri) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("Response code: " + code);
            }
            List<String> audio = new ArrayList<>(), text = new ArrayList<>();
            boolean video = false;
            long duration = C.TIME_UNSET;
            InputStream in = connection.getInputStream();
            if (!"#EXTM3U".equals(new String(in.readNBytes(7), "UTF-8"))) {
                audio.add("Audio");
            } else {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                double seconds = 0;
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.startsWith("#EXT-X-MEDIA:")) {
                        String name = attribute(line, "NAME");
                        name = name != null ? name : attribute(line, "LANGUAGE");
                        if (line.contains("TYPE=AUDIO")) {
                            audio.add(name);
                        } else if (line.contains("TYPE=SUBTITLES")) {
                            text.add(name);
                        }
                    } else if (line.startsWith("#EXTINF:")) {
                        seconds += Double.parseDouble(line.substring(8, line.indexOf(',')));
                        video = true;
                    } else if (line.startsWith("#EXT-X-STREAM-INF")) {
                        video = true;
                    } else if (line.startsWith("#EXT-X-ENDLIST")) {
                        duration = (long) (seconds * 1000);
                    }
                }
            }
            connection.disconnect();
            String[][] names = new String[types.length][];
            for (int index = 0; index < types.length; index++) {
                names[index] = types[index] == C.TRACK_TYPE_VIDEO ? (video ? new String[] {"Video"} : new String[0])
                        : (types[index] == C.TRACK_TYPE_AUDIO ? audio : text).toArray(new String[0]);
            }
            long total = duration;
            return () -> ready(names, total);
        } catch (IOException e) {
            return () -> {
                // Only onPlayerError is sent; ExoPlayer also reports the move to STATE_IDLE
                // through onPlayerStateChanged.
                state = STATE_IDLE;
                error = new ExoPlaybackException(e);
                for (Player.EventListener listener : listeners) {
                    listener.onPlayerError(error);
                }
            };
        }
    }

    private static String attribute(String line, String key) {
        Matcher matcher = Pattern.compile("[:,]" + key + "=\"([^\"]*)\"").matcher(line);
        return matcher.find() ? matcher.group(1) : null;
    }

    private void ready(String[][] names, long duration) {
        durationMs = duration;
        positionSince = SystemClock.elapsedRealtime();
        state = STATE_READY;
        TrackSelectionArray trackSelections = trackSelector.selectTracks(types, names);
        int groups = 0;
        for (String[] tracks : names) {
            groups += tracks.length;
        }
        TrackGroupArray trackGroups = new TrackGroupArray(groups);
        for (Player.EventListener listener : listeners) {
            listener.onTracksChanged(trackGroups, trackSelections);
            listener.onPlayerStateChanged(playWhenReady, STATE_READY);
        }
    }
}
