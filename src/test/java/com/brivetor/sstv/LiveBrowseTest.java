/*
 * Drives the live screen through its packs, search, favorites, parental lock and remote-control
 * keys. Each test gets the live intent from the menu as the user would, then waits for the three
 * packs to load. Every pick or key waits for the channel loading layout to disappear, so each
 * check sees a finished list. Playback is checked through the status line changing from Loading to
 * Playing, and the lock tests check both the list icons and the database.
 */
package com.brivetor.sstv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * Browsing, search, favorites and the parental lock on the live screen, and its paging and wrap
 * rules.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveBrowseTest {
    /**
     * The remote-control key codes the live screen reacts to.
     */
    static final int BACK = KeyEvent.KEYCODE_BACK, UP = KeyEvent.KEYCODE_DPAD_UP, DOWN = KeyEvent.KEYCODE_DPAD_DOWN;

    @BeforeClass
    public static void server() throws Exception {
        TestBackend.start();
    }

    /** The intent the menu, built with the catalog's intent, starts when its Live TV picture is tapped. */
    static Intent liveIntent() throws Exception {
        // The menu is built with an intent from fillCatalog, so the catalog is already in the
        // database, and its first entry opens the live screen.
        Choose_slider menu = Robolectric.buildActivity(Choose_slider.class, TestBackend.fillCatalog()).setup().get();
        VodMenuTest.item(menu, 0).findViewById(R.id.profilePicture).performClick();
        return shadowOf(menu).getNextStartedActivity();
    }

    static DB_List_epg_player_exo live(Intent intent) throws Exception {
        DB_List_epg_player_exo a = Robolectric.buildActivity(DB_List_epg_player_exo.class, intent).setup().get();
        // Favorites, News and Sports load in the background, so setup returns before they are
        // there.
        TestBackend.await(() -> a.packItems.size() == 3);
        return a;
    }

    static void loaded(DB_List_epg_player_exo a) throws Exception {
        TestBackend.await(() -> a.channelsLoadingLayout.getVisibility() == View.GONE);
    }

    static void pick(ListView list, int row) throws Exception {
        // The row index serves as both position and id; only rows that currently have a child view
        // can be picked this way.
        list.performItemClick(list.getChildAt(row), row, row);
        // The list's context is the live activity itself, so the wait can be run on it.
        loaded((DB_List_epg_player_exo) list.getContext());
    }

    static void key(DB_List_epg_player_exo a, int code) throws Exception {
        a.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
        loaded(a);
    }

    static void longPress(DB_List_epg_player_exo a, int row) {
        // The listener is called directly with the row's view, which opens the same favorite and
        // lock buttons a long press would.
        a.channelList.getOnItemLongClickListener().onItemLongClick(a.channelList, a.channelList.getChildAt(row), row, row);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static String names(ListView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only rows that have a child view are included.
            b.append(i > 0 ? "," : "").append(text(list.getChildAt(i), R.id.name));
        }
        return b.toString();
    }

    /** Status line after a prepare: loading at once, then playing once the server answered. */
    static void plays(DB_List_epg_player_exo a) throws Exception {
        assertEquals("Loading", a.bufferingInfo.getText().toString());
        TestBackend.await(() -> a.bufferingInfo.getText().toString().equals("Playing"));
    }

    static void submit(DB_List_epg_player_exo a, String password) {
        a.passwordField.setText(password);
        a.submitButton.performClick();
    }

    @Test
    public void browsePacksAndBackToMenu() throws Exception {
        Intent intent = liveIntent();
        DB_List_epg_player_exo a = live(intent);
        assertEquals("Favorites,News,Sports", names(a.packList));
        pick(a.packList, 1);
        // Channels are numbered in the order the pack lists them.
        assertEquals("1. World News,2. News Two,3. News One", names(a.channelList));
        long now = System.currentTimeMillis() / 1000;
        View row = a.channelList.getChildAt(0);
        String[] titles = {"World Report", "Asia Today", "Europe Today", "Americas Today"};
        // The expected title follows the clock with four titles in 1800 s slots: at now = 5400 the
        // index is 3, so "Americas Today".
        assertEquals(titles[(int) (now / 1800 % 4)], text(row, R.id.epg_channel));
        // The progress is the elapsed share of the current slot, within 1: 900 s into a slot gives
        // 50.
        assertEquals(now % 1800 * 100 / 1800, ((ProgressBar) row.findViewById(R.id.progressBar_channel)).getProgress(), 1);
        // Back from a channel list returns to the pack list that opened it.
        key(a, BACK);
        assertEquals(View.VISIBLE, a.packList.getVisibility());
        // Sports opens a second level of packs instead of channels.
        pick(a.packList, 2);
        assertEquals("Football,Tennis", names(a.packList2));
        pick(a.packList2, 0);
        assertEquals("1. Match Live,2. Goal TV", names(a.channelList));
        key(a, BACK);
        assertEquals(View.VISIBLE, a.packList2.getVisibility());
        key(a, BACK);
        assertEquals("Favorites,News,Sports", names(a.packList));
        // Back from the top pack list opens the menu, passing on the session extras it was given.
        key(a, BACK);
        Intent menu = shadowOf(a).getNextStartedActivity();
        assertEquals(Choose_slider.class.getName(), menu.getComponent().getClassName());
        for (String extra : new String[] {"ACTIVECODE", "UID", "SERIAL", "MODEL", "MSG"}) {
            assertEquals(intent.getStringExtra(extra), menu.getStringExtra(extra));
        }
        assertTrue(a.isFinishing());
        // Destroying the activity must remove the clock task from the handler.
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(a);
        assertFalse(a.handler.hasCallbacks(a.clockTask));
    }

    @Test
    public void searchChannels() throws Exception {
        DB_List_epg_player_exo a = live(liveIntent());
        // Typing without submitting already searches; the matches are listed by name, so News One
        // comes first.
        a.searchView.setQuery("news", false);
        loaded(a);
        assertEquals("1. News One,2. News Two,3. World News", names(a.channelList));
        a.searchView.setQuery("news", true);
        loaded(a);
        assertEquals("1. News One,2. News Two,3. World News", names(a.channelList));
        // One character is refused with a toast.
        a.searchView.setQuery("g", true);
        assertEquals("Type at least 2 characters", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favoritesEnterAndLeaveTheFavoritesPack() throws Exception {
        DB_List_epg_player_exo a = live(liveIntent());
        pick(a.packList, 1);
        longPress(a, 0);
        // The toast and the row's star both name the channel just added.
        a.addFavoriteButton.performClick();
        assertEquals("1. World News added to favorites", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.star_fully, a.channelItems.get(0).getFavoriteIcon());
        key(a, BACK);
        pick(a.packList, 0);
        // The Favorites pack now lists the added channel.
        assertEquals("1. World News", names(a.channelList));
        longPress(a, 0);
        // A long press inside Favorites offers removal.
        assertEquals(View.VISIBLE, a.suppFavoriteButton.getVisibility());
        a.suppFavoriteButton.performClick();
        assertEquals("1. World News removed from favorites", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.star_empty, a.channelItems.get(0).getFavoriteIcon());
        key(a, BACK);
        pick(a.packList, 0);
        // After removal the Favorites pack is empty.
        assertEquals("", names(a.channelList));
    }

    /** Also the rule: a password for a click plays and keeps the lock, one for unlock removes it. */
    @Test
    public void parentalLock() throws Exception {
        DB_List_epg_player_exo a = live(liveIntent());
        pick(a.packList, 1);
        longPress(a, 1);
        a.addLockButton.performClick();
        assertEquals("2. News Two locked", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.lock_fully, a.channelItems.get(1).getLockIcon());
        // Picking a locked row asks for the password instead of playing it.
        pick(a.channelList, 1);
        assertEquals(View.VISIBLE, a.passwordLayout.getVisibility());
        // A wrong password keeps the prompt open.
        submit(a, "0000");
        assertEquals("Incorrect password", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.passwordLayout.getVisibility());
        submit(a, TestBackend.PASSWORD);
        assertEquals(View.GONE, a.passwordLayout.getVisibility());
        plays(a);
        // Playing after a correct password leaves the lock stored for channel 12.
        assertTrue(a.dbHelper.isChannelLocked(12));
        // Playing may have left list mode, so Back is pressed until the list container is shown
        // again.
        while (a.containerList.getVisibility() == View.GONE) {
            key(a, BACK);
        }
        longPress(a, 1);
        a.suppLockButton.performClick();
        // Unlocking asks for the password as well.
        assertEquals(View.VISIBLE, a.passwordLayout.getVisibility());
        submit(a, TestBackend.PASSWORD);
        assertEquals("2. News Two unlocked", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.lock_empty, a.channelItems.get(1).getLockIcon());
        // The correct password removes the lock from both the row's icon and the database, and
        // then plays the channel.
        assertFalse(a.dbHelper.isChannelLocked(12));
        plays(a);
    }

    /**
     * List mode: Right pages 10 rows on but stops at the last row, Left pages back but stops at
     * row 0. Fullscreen: Down at row 0 wraps to the last row, Up at the last to row 0, and Up onto
     * a locked row leaves fullscreen for the password prompt instead of playing it.
     */
    @Test
    public void pagingAndChannelWrap() throws Exception {
        DB_List_epg_player_exo a = live(liveIntent());
        pick(a.packList, 1);
        a.channelList.setSelection(0);
        // Right would go ten rows on, from row 0 to row 10, but News holds three rows, so the
        // selection stops at row 2.
        key(a, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(2, a.channelList.getSelectedItemPosition());
        key(a, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(0, a.channelList.getSelectedItemPosition());
        longPress(a, 1);
        a.addLockButton.performClick();
        // Picking the same row a second time switches to fullscreen, hiding the list container.
        pick(a.channelList, 0);
        pick(a.channelList, 0);
        assertEquals(View.GONE, a.containerList.getVisibility());
        key(a, BACK);
        key(a, DOWN);
        // Down from row 0 wraps to the last of the three rows.
        assertEquals("3. News One", a.channelNameEpgFullscreen.getText().toString());
        plays(a);
        // Up from the last row wraps to row 0.
        key(a, UP);
        assertEquals("1. World News", a.channelNameEpgFullscreen.getText().toString());
        plays(a);
        // Up from row 0 reaches locked row 1, so the list comes back with the password prompt and
        // the row selected.
        key(a, UP);
        assertEquals(View.VISIBLE, a.containerList.getVisibility());
        assertEquals(View.VISIBLE, a.passwordLayout.getVisibility());
        assertEquals(1, a.selectedChannelIndex);
        // With the correct password the locked channel plays in fullscreen.
        submit(a, TestBackend.PASSWORD);
        assertEquals("2. News Two", a.channelNameEpgFullscreen.getText().toString());
        plays(a);
    }
}
