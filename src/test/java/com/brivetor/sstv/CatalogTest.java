/*
 * Checks the catalog download in Getall and the IptvDatabaseHelper inserts, queries and views it
 * relies on. The helpers all and q turn any query result into one string, so every assertion
 * compares text such as "1 A;3 C". The first test holds back the AsyncTask work in a list, so it
 * can check the stored rows and the progress display at fixed points before letting the download
 * finish. The other tests cover a catalog that cannot be read, and direct helper calls with
 * malformed rows, duplicate ids, favorites, locks, EPG times and the views built over the tables.
 */
package com.brivetor.sstv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;

/** The catalog download and the database rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class CatalogTest {
    /**
     * Expected row count of each table after a full download, as "name count" pairs joined by
     * commas; the first test rebuilds this exact string from live counts.
     */
    static final String TABLES = "b_iptv 4,b_mov 4,b_ser 4,c_iptv 6,c_movie 4,c_ser 5,url 1,category 3,b_rad 2,c_rad 4,epg 45";

    @BeforeClass
    public static void server() throws Exception {
        TestBackend.start();
    }

    /** Every row of a cursor: columns joined by spaces, rows by semicolons. */
    static String all(Cursor c) {
        // Column 0 is preceded by ";" except on the first row and later columns by a space, so
        // rows (1,A) and (3,C) give "1 A;3 C"; an empty cursor gives "" and a NULL column shows as
        // "null". The cursor is closed before returning.
        StringBuilder b = new StringBuilder();
        while (c.moveToNext()) {
            for (int i = 0; i < c.getColumnCount(); i++) {
                b.append(i > 0 ? " " : c.isFirst() ? "" : ";").append(c.getString(i));
            }
        }
        c.close();
        return b.toString();
    }

    static String q(String sql) {
        // Each call opens a new helper on the application context and reads the database the app
        // itself writes.
        return all(new IptvDatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(sql, null));
    }

    /** Getall runs to the menu with the session extras. */
    static void toMenu(Activity g) throws Exception {
        // Waits until the background download has started an activity, then consumes that intent
        // so a later check sees only newer starts.
        TestBackend.await(() -> shadowOf(g).peekNextStartedActivity() != null);
        Intent i = shadowOf(g).getNextStartedActivity();
        assertEquals(Choose_slider.class.getName(), i.getComponent().getClassName());
        assertEquals(TestBackend.CODE, i.getStringExtra("ACTIVECODE"));
        assertEquals("Welcome to the test server", i.getStringExtra("MSG"));
    }

    @Test
    public void getallFillsTablesAndViewsShowsProgressStoresVersionThenMenu() throws Exception {
        // Enter on a known code yields the Getall intent with the session extras that Getall
        // passes on.
        Intent enter = TestBackend.next(Enter.class, TestBackend.login(TestBackend.CODE));
        // The download's tasks wait until the first refresh, a second in, has shown the tables
        ArrayList<Runnable> held = new ArrayList<>();
        // Tasks handed to the executor are queued in held instead of run, so the test decides when
        // each one runs.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        Getall g = Robolectric.buildActivity(Getall.class, enter).setup().get();
        held.remove(0).run();
        assertEquals("6", q("SELECT COUNT(*) FROM c_iptv")); // stored by the background task, not on the UI thread
        // Idling the main looper delivers what the first task posted; advancing the clock by one
        // second lets the timed refresh fire so the counts are shown.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        shadowOf(Looper.getMainLooper()).idle();
        // Ten of ten steps done gives 100.0 % in both the text and the bar.
        assertEquals("100.0 %    (10/10)", g.percentageText.getText().toString());
        assertEquals(100, g.progressBar.getProgress());
        // From here on, tasks run at once on submission, so the second held task and anything it
        // starts complete without further stepping.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        held.remove(0).run();
        toMenu(g);
        StringBuilder b = new StringBuilder();
        for (String t : TABLES.split(",")) {
            // For an entry such as "b_iptv 4" the name before the space is queried and appended
            // with its live count.
            b.append(b.length() > 0 ? "," : "").append(t.split(" ")[0]).append(' ').append(q("SELECT COUNT(*) FROM " + t.split(" ")[0]));
        }
        assertEquals(TABLES, b.toString());
        // Among the view rows of parent 21, only channels 211 and 212 have a title.
        assertEquals("211;212", q("SELECT ID FROM v_ch_epg_y WHERE PARENT = 21 AND TITLE NOT NULL ORDER BY ID"));
        assertEquals("303;304", q("SELECT ID FROM view_c_movie_advanced WHERE CATEGORY = 'Comedy Classics'"));
        assertEquals("1", EntryJobsTest.prefs().getString("VS", null));
        // The stored WS address has the login code and a uid appended as query parameters.
        assertTrue(EntryJobsTest.prefs().getString("WS", "").startsWith(TestBackend.base + "/catalog?login=123456&uid="));

        // putExtra changes the same intent object; with an empty VS the new Getall is already
        // finishing after setup, yet it still opens the menu with the session extras.
        Getall e = Robolectric.buildActivity(Getall.class, enter.putExtra("VS", "")).setup().get();
        assertTrue(e.isFinishing());
        toMenu(e);
    }

    @Test
    public void catalogThatDoesNotLoadIsNotStoredAndSendsBackToLoginWithTheProblemFlag() throws Exception {
        Intent enter = TestBackend.next(Enter.class, TestBackend.login(TestBackend.CODE));
        ((Global) RuntimeEnvironment.getApplication()).passphrase = "another passphrase";
        assertEquals(Login.class.getName(), TestBackend.next(Getall.class, enter).getComponent().getClassName());
        // One query returns three counts as a single row, so all three tables must be empty for "0
        // 0 0".
        assertEquals("0 0 0", q("SELECT (SELECT COUNT(*) FROM c_iptv), (SELECT COUNT(*) FROM url), (SELECT COUNT(*) FROM b_mov)"));
        // SERVER_OK becomes "false" and no version is stored, so the next entry will try the
        // download again.
        assertEquals("false null", EntryJobsTest.prefs().getString("SERVER_OK", null) + " " + EntryJobsTest.prefs().getString("VS", null));
        // A code the catalog does not know: the answer holds no data row
        ((Global) RuntimeEnvironment.getApplication()).passphrase = TestBackend.PASSPHRASE;
        // With the right passphrase but a code the catalog does not know, Getall still sends the
        // user back to Login.
        assertEquals(Login.class.getName(), TestBackend.next(Getall.class, enter.putExtra("ACTIVECODE", "999999")).getComponent().getClassName());
    }

    @Test
    public void insertsSkipMalformedRefuseDuplicatesAndFavoritesLocksToggle() throws Exception {
        IptvDatabaseHelper h = new IptvDatabaseHelper(RuntimeEnvironment.getApplication());
        // Shared tail of a complete b_iptv row; org.json accepts the unquoted keys and values.
        String p = "logo:l,type:1,parent:0}";
        // Row 2 lacks logo, type and parent and the second id 1 is a duplicate, so only rows 1 and
        // 3 are stored and insertIptvs reports false.
        assertFalse(h.insertIptvs(new JSONArray("[{id:1,name:A," + p + ",{id:2,name:B},{id:3,name:C," + p + ",{id:1,name:D," + p + "]")));
        assertEquals("1 A l 1 0;3 C l 1 0", all(h.queryByParent("b_iptv", 0)));
        assertTrue(h.insertChannels(new JSONArray("[{id:11,name:N,parent:1,ch:c,logo:l}]")));
        assertTrue(h.addFavorite(11));
        assertTrue(h.addLock(11));
        // Channel 12 was never inserted, so both its checks are false while channel 11 reports
        // true for each.
        assertEquals("true false true false", h.isChannelFavorite(11) + " " + h.isChannelFavorite(12) + " " + h.isChannelLocked(11) + " " + h.isChannelLocked(12));
        assertTrue(all(h.getFavoriteChannels()).startsWith("11 N"));
        assertTrue(h.removeFavorite(11));
        assertTrue(h.removeLock(11));
        // Operands run left to right, so each check sees the state after the earlier removal, and
        // each repeated remove returns false because nothing is left to remove.
        assertEquals("false false false false", h.isChannelFavorite(11) + " " + h.removeFavorite(11) + " " + h.isChannelLocked(11) + " " + h.removeLock(11));
    }

    @Test
    public void epgNowNextAndViewsGiveExpectedRows() throws Exception {
        IptvDatabaseHelper h = new IptvDatabaseHelper(RuntimeEnvironment.getApplication());
        // EPG times are in seconds, so the current time is divided down from milliseconds.
        long n = System.currentTimeMillis() / 1000;
        h.insertChannels(new JSONArray("[{id:5,name:Five,parent:1,ch:c,logo:l},{id:6,name:Six,parent:1,ch:c,logo:l},{id:7,name:Seven,parent:1,ch:c,logo:l}]"));
        // The indexed %1$d and %2$d reuse the first two arguments, giving channel 6's only
        // programme the already finished Past times.
        String e = "[{ch:5,begintime:%d,endtime:%d,title:Past},{ch:5,begintime:%d,endtime:%d,title:Now},{ch:5,begintime:%d,endtime:%d,title:Next},"
                + "{ch:5,begintime:%d,endtime:%d,title:Later},{ch:6,begintime:%1$d,endtime:%2$d,title:Old}]";
        // Past ends when Now begins at n-2500, Now lasts until n+7500, then Next until n+9000 and
        // Later until n+9900.
        h.insertEpgs(new JSONArray(String.format(e, n - 5000, n - 2500, n - 2500, n + 7500, n + 7500, n + 9000, n + 9000, n + 9900)));
        // Only the last column is compared, since all joins every column of the row.
        assertTrue(all(h.getCurrentEpg("5", "" + n)).endsWith(" Now"));
        assertTrue(all(h.getNextEpg("5", "" + n)).endsWith(" Next"));
        h.createChannelEpgView();
        // Now runs 10000 s and 2500 s have passed, so PERCENT is 25; channel 7 has no programme
        // and shows nulls, and channel 6 gives no row.
        assertEquals("5 Now 25;7 null null", q("SELECT ID, TITLE, PERCENT FROM v_ch_epg_y ORDER BY ID"));

        // Shared tail of a c_movie row, including the ch, genre and rate fields.
        String m = ",ch:c,genre:g,desc:d,actors:a,date:1,datea:2,logo:l,thumb:t,trailer:r,rate:5}";
        h.insertMovies(new JSONArray("[{id:103,name:Action,logo:l,thumb:t,type:1,parent:102,main:0}]"));
        h.insertMovieDetails(new JSONArray("[{id:301,name:A,parent:103" + m + ",{id:302,name:B,parent:999" + m + "]"));
        h.createMovieView();
        // Parent 999 has no b_mov row, so movie 302 stays in the view with a null CATEGORY.
        assertEquals("301 Action;302 null", q("SELECT ID, CATEGORY FROM view_c_movie_advanced ORDER BY ID"));
    }
}
