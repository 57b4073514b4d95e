/*
 * Builds the menu activity with the session intent that the app's own activation and catalog
 * download produce, then checks the message it shows and the intent each entry starts, how a
 * connectivity broadcast switches Global's flag and the offline line, and how the version adapter
 * fills and reuses rows. server() must run first so the server address is set before the
 * application exists.
 */
package com.brivetor.sstv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;

/** The main menu, the connectivity state and the version rows. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    @BeforeClass
    public static void server() throws Exception {
        TestBackend.start();
    }

    static void key(Choose_slider a, int code) {
        // Sends both down and up, so a handler on either edge sees the key.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    @Test
    public void menuShowsMessageAndOpensEachEntryWithSessionAndUrls() throws Exception {
        Intent session = TestBackend.fillCatalog();
        // The server's base address with a slash for stream URLs, and its images path for logos.
        String s = TestBackend.base + "/", l = TestBackend.base + "/images/";
        String[] expected = {
            DB_List_epg_player_exo.class.getName() + " S_IP=" + s + " L_IP=" + l,
            Vod_main_2.class.getName() + " S_VOD=" + s + " L_VOD=" + l + " S_TRAILER=" + s,
            Radio.class.getName()};
        // Entry p is reached by p Right presses from the first entry, then Center opens it: live
        // TV, VOD, then radio.
        for (int p = 0; p < 3; p++) {
            // A fresh menu each round, because opening an entry finishes the activity.
            Choose_slider a = Robolectric.buildActivity(Choose_slider.class, session).setup().get();
            assertEquals("Welcome to the test server", ((TextView) a.findViewById(R.id.choose_msg)).getText().toString());
            for (int r = 0; r < p; r++) {
                key(a, KeyEvent.KEYCODE_DPAD_RIGHT);
            }
            key(a, KeyEvent.KEYCODE_DPAD_CENTER);
            Intent i = shadowOf(a).getNextStartedActivity();
            StringBuilder b = new StringBuilder(i.getComponent().getClassName());
            // Rebuilds the expected string from the actual intent: the class name plus, for each
            // key=value token, the key and the extra found under it, so a wrong or missing extra
            // (shown as null) fails the comparison.
            for (String e : expected[p].split(" ")) {
                if (e.contains("=")) b.append(' ').append(e.split("=")[0]).append('=').append(i.getStringExtra(e.split("=")[0]));
            }
            assertEquals(expected[p], b.toString());
            // The session's identity extras must pass unchanged to every entry.
            for (String e : new String[] {"ACTIVECODE", "UID", "SERIAL", "MODEL", "MSG"}) {
                assertEquals(session.getStringExtra(e), i.getStringExtra(e));
            }
            assertTrue(a.isFinishing());
        }
    }

    static void network(NetworkInfo info) {
        Context app = RuntimeEnvironment.getApplication();
        // Setting the active network alone changes nothing on screen; the broadcast and the looper
        // idle deliver the change to the app's receiver.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectivityBroadcastFlipsGlobalAndMenuLine() throws Exception {
        Choose_slider a = Robolectric.buildActivity(Choose_slider.class, TestBackend.fillCatalog()).setup().get();
        Global g = (Global) RuntimeEnvironment.getApplication();
        View line = a.findViewById(R.id.choose_connection);
        assertEquals(View.GONE, line.getVisibility());
        // A null active network counts as offline, so the flag goes false and the line appears;
        // connected Wi-Fi reverses both, and a second null shows the switch repeats.
        network(null);
        assertFalse(g.getVisible());
        assertEquals(View.VISIBLE, line.getVisibility());
        network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(g.getVisible());
        assertEquals(View.GONE, line.getVisibility());
        network(null);
        assertFalse(g.getVisible());
    }

    @Test
    public void versionRowsShowEachField() {
        ArrayList<VersionInfo> list = new ArrayList<>();
        for (String n : new String[] {"1", "2"}) {
            VersionInfo v = new VersionInfo();
            v.setVersion("v" + n);
            v.setName("name" + n);
            v.setDate("date" + n);
            v.setUrl("url" + n);
            list.add(v);
        }
        Context c = RuntimeEnvironment.getApplication();
        VersionAdapter adapter = new VersionAdapter(c, R.layout.version_row, list);
        ListView parent = new ListView(c);
        // Position 1 is built fresh, then that row is reused for position 0, so every field must
        // be rewritten on a recycled view.
        View row = adapter.getView(1, null, parent);
        assertEquals("v2 name2 date2 url2", texts(row));
        assertEquals("v1 name1 date1 url1", texts(adapter.getView(0, row, parent)));
    }

    static String texts(View row) {
        StringBuilder b = new StringBuilder();
        // Joins the four fields with spaces in a fixed order: version, name, date, url.
        for (int id : new int[] {R.id.tvVersion_version, R.id.tvVersion_name, R.id.tvVersion_date, R.id.tvVersion_url}) {
            b.append(b.length() > 0 ? " " : "").append(((TextView) row.findViewById(id)).getText());
        }
        return b.toString();
    }
}
