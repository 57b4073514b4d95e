/*
 * Opens the Action pack's movie list from the packs carousel and checks the cards, the details of
 * the focused card, the search and genre filters, and what Enter starts and records. The second
 * test drives the adapters' filters directly; Android filters run on a worker thread and publish
 * on the main looper, so each call is awaited before the list is read. server() also keeps the
 * base address used in the expected URLs.
 */
package com.brivetor.sstv;

import static com.brivetor.sstv.VodMenuTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.SearchView;

import com.brivetor.sstv.adapter.MovieAdapter;
import com.brivetor.sstv.adapter.MovieAdapter2;
import com.brivetor.sstv.model.Movie;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MovieListTest {
    static String base;

    @BeforeClass
    public static void server() throws Exception {
        base = TestBackend.start();
    }

    /** The Action pack's movie list, opened from the packs carousel. */
    static Movies_modern_movies_horizantal action() throws Exception {
        // The intent from tapping the first pack's logo opens the list.
        return open(Movies_modern_movies_horizantal.class, tap(packs(), 0, R.id.logo));
    }

    static String cards(Movies_modern_movies_horizantal a) {
        return names(a, R.id.recycler_view);
    }

    @Test
    public void movieListShowsFiltersAndOpensMovies() throws Exception {
        Movies_modern_movies_horizantal a = action();
        assertEquals("Night Chase,Fast Lane", cards(a));
        assertEquals("Action", text(a, R.id.movie_lang));
        card(a, R.id.recycler_view, 1).requestFocus();
        assertEquals("Fast Lane", text(a, R.id.movie_name));
        assertEquals("Action", text(a, R.id.movie_genre));
        assertEquals("Ann Lee, Tom Park", text(a, R.id.movie_actors));
        assertEquals("A courier races across the city.", text(a, R.id.movie_desc));
        assertEquals("7.4/10", text(a, R.id.movie_rate_number));

        ((SearchView) a.findViewById(R.id.movie_search)).setQuery("cH", false);
        TestBackend.await(() -> cards(a).equals("Night Chase"));
        ListView genres = a.findViewById(R.id.movie_genres);
        // Picking a genre row replaces the search result, leaving only Fast Lane.
        genres.performItemClick(null, 0, 0); // Action
        TestBackend.await(() -> cards(a).equals("Fast Lane"));

        card(a, R.id.recycler_view, 0).requestFocus();
        // Enter on the focused card starts the player with the movie's id, name, stream URL with
        // the code 123456 and trailer URL.
        key(a, KeyEvent.KEYCODE_ENTER);
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(VOD_player_2.class.getName(), play.getComponent().getClassName());
        assertEquals("301", play.getStringExtra("ID"));
        assertEquals("Fast Lane", play.getStringExtra("NAME"));
        assertEquals(base + "/vod/123456/301.m3u8", play.getStringExtra("CH"));
        assertEquals(base + "/trailer/xxxx/301.m3u8", play.getStringExtra("TRAILER"));
        // Opening also records the movie in c_movie_watched_all; the stored CH has xxxx where the
        // intent carries 123456.
        Cursor c = new IptvDatabaseHelper(a).getReadableDatabase()
                .rawQuery("SELECT NAME, CH FROM c_movie_watched_all WHERE ID = 301", null);
        assertTrue(c.moveToFirst());
        assertEquals("Fast Lane", c.getString(0));
        assertEquals(base + "/vod/xxxx/301.m3u8", c.getString(1));
        c.close();

        key(a, KeyEvent.KEYCODE_BACK);
        assertTrue(a.isFinishing());
    }

    /** Runs a filter and waits until its result is published. */
    static void filter(Filter f, String q) throws Exception {
        // An array so the lambda can set it; the listener runs when the result is published on the
        // main looper, which await keeps idling.
        boolean[] done = {false};
        f.filter(q, n -> done[0] = true);
        TestBackend.await(() -> done[0]);
    }

    @Test
    public void filtersMatchSubstringsIgnoringCaseAndKeepTheListWhenEmpty() throws Exception {
        Movies_modern_movies_horizantal a = action();
        MovieAdapter2 movies = a.movieAdapter;
        // Empty queries on both filters bring back the full list.
        filter(movies.getFilter(), "");
        filter(movies.getGenreFilter(), "");
        assertEquals("Night Chase,Fast Lane", cards(a));
        filter(movies.getFilter(), "LANE");
        assertEquals("Fast Lane", cards(a));
        // Points the adapter's source list back at the activity's full list, so the genre filter
        // matches all movies rather than the text filter's result; "rill" is part of a genre, not
        // a title.
        movies.movies = a.movies;
        filter(movies.getGenreFilter(), "rill");
        assertEquals("Night Chase", cards(a));

        // A series adapter over two rows rated 8.5 and 0, with callbacks that do nothing; its
        // filter matches names.
        MovieAdapter series = new MovieAdapter(a, R.layout.movie_card_b_ser, new ArrayList<>(Arrays.asList(
                new Movie("111", "Space Crew", null, null, "1", "101", null, null, "8.5", null, null),
                new Movie("112", "Classics", null, null, "2", "101", null, null, "0", null, null))),
                p -> { }, p -> { });
        filter(series.getFilter(), "");
        assertEquals(2, series.items.size());
        // Mixed case and a space still match a substring of Space Crew, and an empty query
        // restores both rows, so filtering keeps the originals.
        filter(series.getFilter(), "sPACE c");
        assertEquals(1, series.items.size());
        assertEquals("Space Crew", series.items.get(0).getName());
        filter(series.getFilter(), "cLASS");
        assertEquals("Classics", series.items.get(0).getName());
        filter(series.getFilter(), "");
        assertEquals(2, series.items.size());
    }
}
