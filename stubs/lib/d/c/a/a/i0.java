// Stand-in for ExoPlayer 2's SimpleExoPlayer. It decodes nothing: prepare opens the address over
// HTTP, reads an HLS playlist's renditions and duration (any other 2xx answer is one audio
// stream), then reports ready and the tracks, or the error. The position advances with the clock
// while playing.
package d.c.a.a;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import d.c.a.a.r0.p;
import d.c.a.a.r0.r;
import d.c.a.a.r0.z;
import d.c.a.a.t0.g_2;
import d.c.a.a.t0.h;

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

public class i0 implements a0 {
    /** Duration while it is unknown (the library's C.TIME_UNSET). */
    private static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private final int[] types;
    private final h trackSelector;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<a0.a_2> listeners = new ArrayList<>();
    private boolean playWhenReady;
    private int state = 1;
    /** Counts prepares, stops and releases; a fetch reports only if none came after it. */
    private int generation;
    private long positionMs, positionSince, durationMs = TIME_UNSET;
    private j error;

    i0(i renderersFactory, h trackSelector) {
        types = renderersFactory.types;
        this.trackSelector = trackSelector;
    }

    public int O(int rendererIndex) {
        return types[rendererIndex];
    }

    public void j(a0.a_2 listener) {
        listeners.add(listener);
    }

    /** Video sizes are never reported: nothing is decoded. */
    public void R(d.c.a.a.w0.p listener) {
    }

    /** Analytics events are never reported. */
    public void q0(d.c.a.a.k0.c_2 listener) {
    }

    public void f(boolean playWhenReady) {
        seekTo(getCurrentPosition());
        this.playWhenReady = playWhenReady;
    }

    public j F() {
        return error;
    }

    public void u0(r mediaSource) {
        v0(mediaSource, true, true);
    }

    public void v0(r mediaSource, boolean resetPosition, boolean resetState) {
        int prepare = ++generation;
        if (resetPosition) {
            positionMs = 0;
        }
        state = 2;
        error = null;
        for (a0.a_2 listener : listeners) {
            listener.e(playWhenReady, 2);
        }
        Uri uri = ((p) mediaSource).uri;
        new Thread(() -> {
            Runnable report = open(uri);
            handler.post(() -> {
                if (prepare == generation) {
                    report.run();
                }
            });
        }).start();
    }

    public void X() {
        seekTo(getCurrentPosition());
        generation++;
        state = 1;
    }

    public void w0() {
        X();
        listeners.clear();
    }

    public long getCurrentPosition() {
        long position = positionMs;
        if (playWhenReady && state == 3) {
            position += SystemClock.elapsedRealtime() - positionSince;
        }
        return durationMs != TIME_UNSET && position > durationMs ? durationMs : position;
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
            long duration = TIME_UNSET;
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
                names[index] = types[index] == 2 ? (video ? new String[] {"Video"} : new String[0])
                        : (types[index] == 1 ? audio : text).toArray(new String[0]);
            }
            long total = duration;
            return () -> ready(names, total);
        } catch (IOException e) {
            return () -> {
                state = 1;
                error = new j(e);
                for (a0.a_2 listener : listeners) {
                    listener.z(error);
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
        state = 3;
        g_2 trackSelections = trackSelector.selectTracks(types, names);
        int groups = 0;
        for (String[] tracks : names) {
            groups += tracks.length;
        }
        z trackGroups = new z(groups);
        for (a0.a_2 listener : listeners) {
            listener.r(trackGroups, trackSelections);
            listener.e(playWhenReady, 3);
        }
    }
}
