/*
 * Opens the radio screen from the third menu entry and narrows its station grid with the language
 * spinner and the search box, then plays a failing station and a working one. The player is read
 * by reflection and a listener records when it is ready, while idling the main looper advances the
 * on-screen timer. Back must return to the menu with the session code and stop playback, so the
 * position and timer stay put afterwards.
 */
package com.brivetor.sstv;

import static com.brivetor.sstv.VodMenuTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.squareup.picasso.Cache;
import com.squareup.picasso.Picasso;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RadioTest {
    static String base;

    @BeforeClass
    public static void server() throws Exception {
        base = TestBackend.start();
    }

    static String stations(GridView grid) {
        StringBuilder b = new StringBuilder();
        // Builds each cell from the adapter and reads its name, so the result follows the
        // adapter's current filter rather than what the grid has laid out.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            b.append(i > 0 ? "," : "").append(text(grid.getAdapter().getView(i, null, grid), R.id.name));
        }
        return b.toString();
    }

    @Test
    public void radioFiltersPlaysStationsAndBackGoesToMenu() throws Exception {
        Radio r = open(Radio.class, menu(2));
        GridView grid = r.findViewById(R.id.radio_listchannel);
        TestBackend.await(() -> stations(grid).equals("Radio Alpha,Radio Beta,Radio Delta,Radio Gamma"));
        ((Spinner) r.findViewById(R.id.all_lang)).setSelection(2);
        TestBackend.await(() -> stations(grid).equals("Radio Delta,Radio Gamma"));
        SearchView search = r.findViewById(R.id.search_movie);
        // The search replaces the language choice: TA matches Beta and Delta ignoring case, though
        // Beta was not in the language list.
        search.setQuery("TA", false);
        TestBackend.await(() -> stations(grid).equals("Radio Beta,Radio Delta"));
        // Looks up the platform's search_src_text view inside the SearchView to read the colour of
        // the typed text.
        assertTrue("typed text is light", Color.luminance(((TextView) search.findViewById(
                r.getResources().getIdentifier("search_src_text", "id", "android"))).getCurrentTextColor()) > 0.5);

        // Position 1 of the filtered grid is Radio Delta, whose stream fails; the status is polled
        // until it reads Failed.
        grid.performItemClick(null, 1, 1);
        TestBackend.await(() -> text(r, R.id.image_text_center_status).equals("Failed"));
        SimpleExoPlayer player = (SimpleExoPlayer) field(Radio.class, r, "player");
        boolean[] ready = {false};
        // The listener keeps only the latest state, so ready holds while the player sits in
        // STATE_READY.
        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean play, int state) {
                ready[0] = state == Player.STATE_READY;
            }
        });
        // Position 0 is Radio Beta; the screen says Playing at once, before the player is ready.
        grid.performItemClick(null, 0, 0);
        assertEquals("Playing", text(r, R.id.image_text_center_status));
        assertEquals("Radio Beta", text(r, R.id.image_text_center));
        assertEquals("France", text(r, R.id.country_name));
        assertEquals("00:00:00", text(r, R.id.image_text_center_timer));
        assertEquals(base + "/radio/2.mp3", ((ExtractorMediaSource) field(Radio.class, r, "mediaSource")).uri.toString());
        TestBackend.await(() -> ready[0]);
        assertEquals("Playing", text(r, R.id.image_text_center_status));
        // One idled second moves both the timer and the player's position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00:00:01", text(r, R.id.image_text_center_timer));
        assertTrue(player.getCurrentPosition() >= 1000);
        Cache logos = (Cache) field(Picasso.class, Picasso.with(r), "cache");
        // Picasso's cache key is the logo URL and the transformation name circle, each ended by a
        // newline, so this waits for Radio Beta's logo cut to a circle.
        TestBackend.await(() -> logos.get(base + "/images/radio2.png\ncircle\n") != null);

        key(r, KeyEvent.KEYCODE_BACK);
        Intent menu = shadowOf(r).getNextStartedActivity();
        assertEquals(Choose_slider.class.getName(), menu.getComponent().getClassName());
        assertEquals("123456", menu.getStringExtra("ACTIVECODE"));
        assertTrue(r.isFinishing());
        // Position and timer read after Back and again after an idled second must match, showing
        // playback and the timer stopped.
        long stopped = player.getCurrentPosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(stopped, player.getCurrentPosition());
        assertEquals("00:00:01", text(r, R.id.image_text_center_timer));
    }
}
