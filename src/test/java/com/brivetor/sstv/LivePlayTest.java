/*
 * Drives the live screen through Robolectric against the test server: a helper opens News and
 * plays its first channel, then each test checks the stream address read by reflection, the
 * now/next fields, the guide list, the track dialogs or the progress bar. Expected titles and
 * times come from half-hour slots of the clock and cycle through TITLES_13, so the assertions hold
 * at any time of day. server() must start the server before any activity is built, and the
 * selection and key helpers come from LiveBrowseTest.
 */
package com.brivetor.sstv;

import static com.brivetor.sstv.LiveBrowseTest.key;
import static com.brivetor.sstv.LiveBrowseTest.live;
import static com.brivetor.sstv.LiveBrowseTest.liveIntent;
import static com.brivetor.sstv.LiveBrowseTest.pick;
import static com.brivetor.sstv.LiveBrowseTest.plays;
import static com.brivetor.sstv.LiveBrowseTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivetor.sstv.model.EpgProgram;
import com.google.android.exoplayer2.source.ExtractorMediaSource;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

/**
 * Watching a channel, the programme guide, the track dialogs and the progress rules of the live
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LivePlayTest {
    /**
     * Channel 13's programmes in rotation: the title at epoch second s is TITLES_13[s / 1800 % 4],
     * so s = 3600 is slot 2 and gives Europe Today.
     */
    static final String[] TITLES_13 = {"World Report", "Asia Today", "Europe Today", "Americas Today"};

    @BeforeClass
    public static void server() throws Exception {
        // Runs before the first activity so that Global reads the server's sstv.* properties when
        // it is created.
        TestBackend.start();
    }

    /** The address the player stand-in was prepared on. */
    static String address(DB_List_epg_player_exo a) throws Exception {
        // Reads the private mediaSource field, so the check sees the address the player was
        // prepared with rather than what the screen shows; a null field or another source type
        // makes the call throw.
        Field f = DB_List_epg_player_exo.class.getDeclaredField("mediaSource");
        f.setAccessible(true);
        return ((ExtractorMediaSource) f.get(a)).uri.toString();
    }

    static String hhmm(long seconds) {
        // Seconds are multiplied to milliseconds for Date and formatted in the JVM's default time
        // zone, so 1800 gives 00:30 under UTC; the expectations assume the screen uses the same
        // zone.
        return new SimpleDateFormat("HH:mm").format(new Date(seconds * 1000));
    }

    static String texts(ViewGroup group) {
        StringBuilder b = new StringBuilder();
        // Joins the children's texts with commas, as in "EPG,Audio,Subtitles"; a child that is not
        // a TextView makes the cast throw.
        for (int i = 0; i < group.getChildCount(); i++) {
            b.append(i > 0 ? "," : "").append(((TextView) group.getChildAt(i)).getText());
        }
        return b.toString();
    }

    /** Opens News and plays its first channel, World News (13). */
    static DB_List_epg_player_exo playWorldNews(Intent intent) throws Exception {
        DB_List_epg_player_exo a = live(intent);
        // Rows are indexed from 0: pack 1 is News and channel 0 is World News, whose id 13 shows
        // up in the address checked in watchChannel.
        pick(a.packList, 1);
        pick(a.channelList, 0);
        plays(a);
        return a;
    }

    @Test
    public void watchChannel() throws Exception {
        Intent intent = liveIntent();
        DB_List_epg_player_exo a = playWorldNews(intent);
        // The address is the S_IP extra, then live/, the code 123456, the channel id 13 and .m3u8.
        assertEquals(intent.getStringExtra("S_IP") + "live/123456/13.m3u8", address(a));
        // Pausing and resuming must prepare the same channel again, not drop or change it.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(a);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(a);
        assertEquals(intent.getStringExtra("S_IP") + "live/123456/13.m3u8", address(a));
        plays(a);
        // The slot is the half-hour index of the activity's timestamp in seconds: timestamp 5400
        // gives slot 3, so current is Americas Today 01:30 to 02:00 and next wraps to World Report
        // 02:00 to 02:30 under UTC.
        long slot = Long.parseLong(a.timestamp) / 1800;
        assertEquals("1. World News", a.channelNameEpg.getText().toString());
        assertEquals(TITLES_13[(int) (slot % 4)], a.currentInfo.getText().toString());
        assertEquals(TITLES_13[(int) ((slot + 1) % 4)], a.nextInfo.getText().toString());
        assertEquals(hhmm(slot * 1800), a.currentTimeStart.getText().toString());
        assertEquals(hhmm(slot * 1800 + 1800), a.currentTimeEnd.getText().toString());
        assertEquals(hhmm(slot * 1800 + 1800), a.nextTimeStart.getText().toString());
        assertEquals(hhmm(slot * 1800 + 3600), a.nextTimeEnd.getText().toString());
        // Only the format is checked, because the percentage depends on the clock.
        assertTrue(a.epgProgressText.getText().toString().matches("\\d+ %"));
        // Picking the playing channel again goes fullscreen, which hides both the list and the
        // guide containers.
        pick(a.channelList, 0);
        assertEquals(View.GONE, a.containerList.getVisibility());
        assertEquals(View.GONE, a.containerEpg.getVisibility());
        View row = a.findViewById(R.id.controls_root);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // the row and the overlay hide
        assertEquals(View.GONE, row.getVisibility());
        // Center brings back both the controls row and the fullscreen guide overlay after they
        // timed out.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals(View.VISIBLE, a.epgFullscreenLayout.getVisibility());
        View player = a.findViewById(R.id.player_view); // a left swipe at row 0 wraps to the last row
        long t = SystemClock.uptimeMillis();
        // The gesture runs 200 pixels left in 40 ms at a fixed height; the channel it wraps to is
        // row 2, News One with id 11.
        player.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        player.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 100, 0));
        player.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 100, 0));
        assertEquals("3. News One", a.channelNameEpgFullscreen.getText().toString());
        assertEquals(intent.getStringExtra("S_IP") + "live/123456/11.m3u8", address(a));
        plays(a);
        // Back is pressed until the list shows again, since how many presses that takes depends on
        // which overlays are still open.
        while (a.containerList.getVisibility() == View.GONE) {
            key(a, LiveBrowseTest.BACK);
        }
        assertEquals(View.VISIBLE, a.containerEpg.getVisibility());
        key(a, LiveBrowseTest.BACK); // Football has 2 rows; the tap's fullscreen keeps News One's index 2
        pick(a.packList, 2);
        pick(a.packList2, 0);
        a.findViewById(R.id.root).performClick();
        key(a, LiveBrowseTest.BACK);
        key(a, LiveBrowseTest.UP);
        assertEquals("1. Match Live", a.channelNameEpgFullscreen.getText().toString());
    }

    /** A code the server refuses fails the stream; a channel without EPG shows no programme. */
    @Test
    public void refusedStreamFails() throws Exception {
        // The server refuses code 999999; pack 2, sub-pack 1, channel 0 is a channel with no guide
        // data.
        DB_List_epg_player_exo a = live(liveIntent().putExtra("ACTIVECODE", "999999"));
        pick(a.packList, 2);
        pick(a.packList2, 1);
        pick(a.channelList, 0);
        assertEquals("Loading", a.bufferingInfo.getText().toString());
        // The status turns from Loading to Failed only once the background request ends, so the
        // looper is polled.
        TestBackend.await(() -> a.bufferingInfo.getText().toString().equals("Failed"));
        key(a, KeyEvent.KEYCODE_MENU); // no track info yet, so no EPG button
        assertEquals(View.VISIBLE, a.findViewById(R.id.controls_root).getVisibility());
        assertEquals("No programme information", a.currentInfo.getText().toString());
        // With no programme the start time shows 00:00.
        assertEquals("00:00", a.currentTimeStart.getText().toString());
    }

    /** Also computeProgress: past programmes 100, the current one its share, later ones 0. */
    @Test
    public void programmeGuide() throws Exception {
        DB_List_epg_player_exo a = playWorldNews(liveIntent());
        // The EPG button is the first child of the controls row; clicking it loads the guide in
        // the background.
        TextView epg = (TextView) ((ViewGroup) a.findViewById(R.id.controls_root)).getChildAt(0);
        assertEquals("EPG", epg.getText().toString());
        epg.performClick();
        // Waits for nine guide entries with the loading layout hidden, then idles once more to run
        // anything still posted to the main looper before the list is read.
        TestBackend.await(() -> a.epgItems.size() == 9 && a.epgInfoLayout.getVisibility() == View.GONE);
        shadowOf(Looper.getMainLooper()).idle();
        // The first stored guide row for channel 13 fixes the list's start; column 2 holds its
        // start in epoch seconds, as the loop's arithmetic uses it.
        Cursor rows = a.dbHelper.queryByChannel("epg", 13);
        rows.moveToFirst();
        long now = System.currentTimeMillis() / 1000, first = rows.getLong(2);
        // Index of the programme running now: first = 1800 and now = 5000 give (5000 - 1800) /
        // 1800 = 1.
        int current = (int) ((now - first) / 1800);
        assertEquals(View.VISIBLE, a.epgInfo.getVisibility());
        for (int i = 0; i < 9; i++) {
            EpgProgram p = a.epgItems.get(i);
            long start = first + i * 1800;
            assertEquals((i + 1) + ". " + TITLES_13[(int) (start / 1800 % 4)], p.getTitle());
            assertEquals(hhmm(start), p.getStartTime());
            assertEquals(hhmm(start + 1800), p.getEndTime());
            assertEquals(i == current, p.isCurrent());
            // Expected progress is 100 before the current entry, 0 after it, and the elapsed share
            // for it, e.g. 900 seconds into 1800 gives 50; the delta of 1 covers rounding and the
            // clock moving between reads.
            assertEquals(i < current ? 100 : i > current ? 0 : (now - start) * 100 / 1800, p.getProgress(), 1);
        }
        // The list selects the current programme, and the selected row shows the same numbered
        // title.
        assertEquals(current, a.epgList.getSelectedItemPosition());
        assertEquals(a.epgItems.get(current).getTitle(), text(a.epgList.getSelectedView(), R.id.title));
    }

    @Test
    public void audioAndSubtitleTracks() throws Exception {
        DB_List_epg_player_exo a = playWorldNews(liveIntent());
        // Picking the playing channel again shows the controls row with its three buttons.
        pick(a.channelList, 0);
        ViewGroup controls = a.findViewById(R.id.controls_root);
        assertEquals("EPG,Audio,Subtitles", texts(controls));
        String[] tracks = {"None,English,French", "None,English,German"};
        // Buttons 1 and 2 are Audio and Subtitles; each dialog is titled after its button and
        // lists None before the stream's tracks, which differ between the two.
        for (int i = 1; i <= 2; i++) {
            controls.getChildAt(i).performClick();
            // getLatestAlertDialog returns the dialog shown most recently, so each round inspects
            // its own.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals(((TextView) controls.getChildAt(i)).getText(), shadowOf(dialog).getTitle());
            assertEquals(tracks[i - 1], texts((ViewGroup) shadowOf(dialog).getView()));
        }
    }

    static String epoch(int hour, int minute) {
        // Today's date at the given hour and minute in the default time zone, as epoch seconds in
        // a string; leftover milliseconds drop out in the division by 1000.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        return String.valueOf(c.getTimeInMillis() / 1000);
    }

    static void progress(DB_List_epg_player_exo a, int startMinute, int endMinute, int percent) {
        // Feeds a programme from 11:start to 11:end and a next one ending at 13:00; Calendar's
        // lenient set rolls minutes of 60 or more into the next hour, so 11:70 is 12:10, and the
        // same percentage must reach the text, the bar and the fullscreen bar.
        a.updateEpgInfo("Now", "Next", epoch(11, startMinute), epoch(11, endMinute), epoch(11, endMinute), epoch(13, 0));
        assertEquals(percent + " %", a.epgProgressText.getText().toString());
        assertEquals(percent, a.epgProgressBar.getProgress());
        assertEquals(percent, ((ProgressBar) a.findViewById(R.id.progressBar_epg_00_fullscreen)).getProgress());
    }

    /** The now/next bar against the clock (nowTime 12:00): half over, over, just started. */
    @Test
    public void nowNextProgress() throws Exception {
        DB_List_epg_player_exo a = live(liveIntent());
        // Fixing nowTime makes progress depend on 12:00 instead of the real clock.
        a.nowTime = "12:00";
        // 11:50 to 12:10 is half over at 12:00 and reads 50; 11:00 to 11:30 is over and reads 100;
        // 12:00 to 12:30 has just started and reads 0.
        progress(a, 50, 70, 50);
        progress(a, 0, 30, 100);
        progress(a, 60, 90, 0);
    }
}
