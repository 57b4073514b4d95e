/*
 * Plays an episode in VOD_player_2 against the test backend and checks the watched position it
 * stores. The test build's SimpleExoPlayer advances its position only with the system clock, so
 * play time is simulated by advancing Robolectric's clock. position reads the screen's private
 * player by reflection and saved dumps the c_movie_watched table. The menu and series helpers
 * reach an episode's intent, which then opens the player three times: first play, resume, and a
 * refused activation code.
 */
package com.brivetor.sstv;

import static com.brivetor.sstv.SeriesTest.*;
import static com.brivetor.sstv.VodMenuTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.widget.ListView;

import com.google.android.exoplayer2.SimpleExoPlayer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VodPlayerTest {
    @BeforeClass
    public static void server() throws Exception {
        // The address is not kept here; requests go to the addresses that the helpers' intents
        // carry.
        TestBackend.start();
    }

    static long position(VOD_player_2 p) throws Exception {
        // player is private, so it is read by reflection; the value must be the SimpleExoPlayer
        // the screen created.
        return ((SimpleExoPlayer) field(VOD_player_2.class, p, "player")).getCurrentPosition();
    }

    static String saved(VOD_player_2 p) {
        // Reads through the player's own dbHelper, so it sees the rows that screen wrote.
        Cursor c = p.dbHelper.getReadableDatabase().rawQuery("SELECT C_MOVIE_ID, DURATION, DURATION_ALL FROM c_movie_watched", null);
        StringBuilder b = new StringBuilder();
        while (c.moveToNext()) {
            // Each row becomes id:duration/total, space-separated, e.g. 501:30/120 for 30 of 120
            // seconds watched; no rows give an empty string.
            b.append(c.getString(0)).append(':').append(c.getString(1)).append('/').append(c.getString(2)).append(' ');
        }
        c.close();
        return b.toString().trim();
    }

    /**
     * Plays episode E1, leaves after 30 seconds, checks the stored position and the 25 % progress,
     * resumes at that point, and checks that a refused code leaves the row as it was.
     */
    @Test
    public void episodePlaysSavesItsPositionAndResumes() throws Exception {
        Series_modern_series_horizantal s = SeriesTest.open(series(), "Classics");
        enter(s, 1);
        ListView episodes = s.findViewById(R.id.listview_c_ser);
        TestBackend.await(() -> rows(episodes).startsWith("E1 Launch"));
        // performItemClick with a null view still runs the list's item-click listener for row 0,
        // which starts the player.
        episodes.performItemClick(null, 0, 0);
        Intent intent = shadowOf(s).getNextStartedActivity();

        VOD_player_2 p = open(VOD_player_2.class, intent);
        assertEquals("E1 Launch", text(p, R.id.vod_player_name));
        TestBackend.await(() -> text(p, R.id.vod_player_status).equals("Playing"));
        // While playing, the position counts elapsed realtime, so 30 seconds on the clock move it
        // by 30000 ms.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
        key(p, KeyEvent.KEYCODE_BACK);
        assertTrue(p.isFinishing());
        // Back stores the position: episode 501 at 30 of its 120 seconds.
        assertEquals("501:30/120", saved(p));
        // Moving the selection away and back makes the series screen show row 0's progress again:
        // 30 / 120 = 25 %.
        episodes.setSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        episodes.setSelection(0);
        TestBackend.await(() -> text(s, R.id.percentage_process).equals("25 %"));

        VOD_player_2 again = open(VOD_player_2.class, intent);
        // Checked right after setup, before the player is ready, and again once it plays, so the
        // resume seek must survive the ready report.
        assertEquals(30000, position(again));
        TestBackend.await(() -> text(again, R.id.vod_player_status).equals("Playing"));
        assertEquals(30000, position(again));

        // Swaps the activation code 123456 inside the CH address for 999999, which the backend
        // refuses.
        intent.putExtra("CH", intent.getStringExtra("CH").replace("123456", "999999"));
        VOD_player_2 refused = open(VOD_player_2.class, intent);
        TestBackend.await(() -> text(refused, R.id.vod_player_status).equals("Failed"));
        key(refused, KeyEvent.KEYCODE_BACK);
        // A failed play leaves the stored row unchanged.
        assertEquals("501:30/120", saved(refused));
    }
}
