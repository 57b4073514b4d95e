/*
 * Drives the series screen opened from the VOD menu: the card strip with its details and rating
 * stars, search, folders and episode lists, the watched percentage per episode, and Back stepping
 * out one level at a time. Cards are focused and real key events sent, and the tests poll the main
 * looper because lists fill in the background. The last test inserts its own rows before the
 * screen opens, so they show beside the server's series in name order.
 */
package com.brivetor.sstv;

import static com.brivetor.sstv.VodMenuTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SeriesTest {
    static String base;

    @BeforeClass
    public static void server() throws Exception {
        base = TestBackend.start();
    }

    /** The series screen opened from the VOD menu, its first card shown. */
    static Series_modern_series_horizantal open(Intent intent, String first) throws Exception {
        // Waits until the details name the expected first card, since the list fills after the
        // activity starts.
        Series_modern_series_horizantal s = VodMenuTest.open(Series_modern_series_horizantal.class, intent);
        TestBackend.await(() -> text(s, R.id.movie_name).equals(first));
        return s;
    }

    static View card(Activity a, int i) throws Exception {
        return VodMenuTest.card(a, R.id.recycler_view, i);
    }

    /** Enter on a card. */
    static void enter(Activity a, int i) throws Exception {
        card(a, i).requestFocus();
        key(a, KeyEvent.KEYCODE_ENTER);
    }

    /** The details' stars: F full, H half, E empty. */
    static String stars(Activity a) {
        String s = "";
        // Reads the drawable each of the five stars was created from, so a 7.4 rating gives FFFHE;
        // an unknown resource shows as ?.
        for (int id : new int[] {R.id.movie_rating_star_01, R.id.movie_rating_star_02, R.id.movie_rating_star_03,
                R.id.movie_rating_star_04, R.id.movie_rating_star_05}) {
            int res = shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
            s += res == R.drawable.movie_star_full ? "F" : res == R.drawable.movie_star_half ? "H" : res == R.drawable.movie_star_empty ? "E" : "?";
        }
        return s + " " + text(a, R.id.movie_rate_number);
    }

    static String rows(ListView list) {
        StringBuilder b = new StringBuilder();
        // An adapter not set yet yields an empty string instead of failing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            b.append(i > 0 ? "," : "").append(text(row, R.id.name));
        }
        return b.toString();
    }

    @Test
    public void seriesShowDetailsSearchEpisodesAndOpenAnEpisode() throws Exception {
        Series_modern_series_horizantal s = open(series(), "Classics");
        // Classics comes first; its 0 rating gives five empty stars and No rating.
        assertEquals("Classics,Space Crew", names(s, R.id.recycler_view));
        assertEquals("Older series.", text(s, R.id.movie_desc));
        assertEquals("EEEEE No rating", stars(s));
        // Right moves the focus and the details follow it.
        key(s, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("Space Crew", text(s, R.id.movie_name));
        assertEquals("Kim Hart, Leo Dunn", text(s, R.id.movie_actors));
        assertEquals("FFFFE 8.5/10", stars(s));
        // Left from the second card returns the details to Classics.
        card(s, 1).requestFocus();
        key(s, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("Classics", text(s, R.id.movie_name));

        ((SearchView) s.findViewById(R.id.movie_search)).setQuery("crew", false);
        TestBackend.await(() -> names(s, R.id.recycler_view).equals("Space Crew"));
        assertEquals("Space Crew", text(s, R.id.movie_name));
        // A search result changes the strip's heading.
        assertEquals("Search results", text(s, R.id.recycler_view_txt));

        // Records ID 502 with 375 of 1500, which the second episode shows as 25 %.
        new IptvDatabaseHelper(s).addWatchedMovie(502, 375, 1500);
        // Enter on a series opens the episode panel over the strip.
        enter(s, 0);
        ListView episodes = s.findViewById(R.id.listview_c_ser);
        TestBackend.await(() -> rows(episodes).equals("E1 Launch,E2 Orbit,E3 Landing"));
        assertEquals(View.VISIBLE, s.findViewById(R.id.relative_c_ser).getVisibility());
        View row = episodes.getAdapter().getView(0, null, episodes);
        assertEquals("EN", text(row, R.id.lang));
        assertEquals("Sci-Fi", text(row, R.id.genre));
        assertEquals("The crew leaves Earth.", text(row, R.id.desc));
        assertEquals("Kim Hart 2021", text(row, R.id.actors) + " " + text(row, R.id.date));
        episodes.setSelection(1);
        TestBackend.await(() -> text(s, R.id.percentage_process).equals("25 %"));
        episodes.setSelection(2);
        // An episode with no record shows 0 %.
        TestBackend.await(() -> text(s, R.id.percentage_process).equals("0 %"));

        // Clicking the first episode starts the player with its id, name and stream URL with the
        // code 123456.
        episodes.performItemClick(row, 0, 0);
        Intent play = shadowOf(s).getNextStartedActivity();
        assertEquals(VOD_player_2.class.getName(), play.getComponent().getClassName());
        assertEquals("501", play.getStringExtra("ID"));
        assertEquals("E1 Launch", play.getStringExtra("NAME"));
        assertEquals(base + "/vod/123456/501.m3u8", play.getStringExtra("CH"));
    }

    @Test
    public void foldersGoDownAndBackStepsOutLevelByLevel() throws Exception {
        Series_modern_series_horizantal s = open(series(), "Classics");
        // Classics is a folder: Enter replaces the strip with its children and titles it after the
        // folder.
        enter(s, 0);
        TestBackend.await(() -> names(s, R.id.recycler_view).equals("Old Town"));
        assertEquals("Classics", text(s, R.id.recycler_view_txt));
        assertEquals("Life in a quiet town.", text(s, R.id.movie_desc));
        enter(s, 0);
        ListView episodes = s.findViewById(R.id.listview_c_ser);
        TestBackend.await(() -> rows(episodes).equals("E1 Arrival,E2 Market Day"));
        // Back first closes the episode panel, then leaves the folder for All series, and only a
        // third Back finishes the screen.
        key(s, KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, s.findViewById(R.id.relative_c_ser).getVisibility());
        assertEquals("Old Town", names(s, R.id.recycler_view));
        key(s, KeyEvent.KEYCODE_BACK);
        TestBackend.await(() -> names(s, R.id.recycler_view).equals("Classics,Space Crew"));
        assertEquals("All series", text(s, R.id.recycler_view_txt));
        assertFalse(s.isFinishing());
        key(s, KeyEvent.KEYCODE_BACK);
        assertTrue(s.isFinishing());
    }

    static void touch(View v) {
        // A down and up at one point, sent straight to the view as a tap.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void ratingStarsCountHalfAStarPerPointAndAnEmptyFolderOpens() throws Exception {
        Intent intent = series();
        // A row template for insertSeries with quoted rates; type 2 makes Zz a folder, and nothing
        // has it as parent, so it is empty.
        String row = "{id:%s,name:%s,logo:a,thumb:a,type:1,parent:101,main:a,affich:a,rate:'%s',description:a,actor:a}";
        new IptvDatabaseHelper(RuntimeEnvironment.getApplication()).insertSeries(new JSONArray()
                .put(new JSONObject(String.format(row, 121, "Alpha", "7.4")))
                .put(new JSONObject(String.format(row, 122, "Zulu", "10")))
                .put(new JSONObject(String.format(row, 123, "Zz", "0")).put("type", "2")));
        Series_modern_series_horizantal s = open(intent, "Alpha");
        // 7.4 halved is 3.7, three full stars and a half; 10 fills all five and prints as 10.0,
        // while 8.5 halved is 4.25 and shows no half.
        assertEquals("FFFHE 7.4/10", stars(s));
        // Cards run Alpha, Classics, Space Crew, Zulu, Zz; a touch on card 3 shows Zulu's details
        // without Enter.
        touch(card(s, 3));
        assertEquals("Zulu", text(s, R.id.movie_name));
        assertEquals("FFFFF 10.0/10", stars(s));
        enter(s, 4); // an empty folder
        // Opening the empty folder leaves the strip empty rather than failing.
        TestBackend.await(() -> names(s, R.id.recycler_view).isEmpty());
    }
}
