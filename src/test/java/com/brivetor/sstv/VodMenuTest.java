/*
 * Drives the VOD menu and the movie-pack screen under Robolectric against a local test backend,
 * and holds the flow helpers that other tests import statically. A test opens the main menu on a
 * downloaded catalog, taps or keys a carousel card, and passes the started intent to the next
 * activity, so each screen gets the extras the previous one built. Card lookups poll with
 * TestBackend.await until the RecyclerView has laid out that position. names idles the main looper
 * until pending layout and adapter updates settle. The backend address kept in base is the root of
 * the expected address extras.
 */
package com.brivetor.sstv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VodMenuTest {
    /**
     * Set once per class before any test; the expected S_VOD, L_VOD and S_TRAILER extras are built
     * from it, such as base + "/images/".
     */
    static String base;

    @BeforeClass
    public static void server() throws Exception {
        base = TestBackend.start();
    }

    // Flow helpers shared by the VOD and radio tests.
    static <T extends Activity> T open(Class<T> c, Intent i) {
        // setup() takes the activity through create, start, resume and a visible window, so its
        // views are laid out before a test reads them.
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static View item(Activity a, int i) throws Exception {
        // Cards of the screen's main horizontal list, list_horizontal, by adapter position.
        return card(a, R.id.list_horizontal, i);
    }

    /** The card a list shows for an adapter position, once the list has laid it out. */
    static View card(Activity a, int list, int i) throws Exception {
        RecyclerView r = a.findViewById(list);
        // findViewHolderForAdapterPosition gives null until the list has bound and laid out that
        // position, so it is polled first; reading it at once could dereference null.
        TestBackend.await(() -> r.findViewHolderForAdapterPosition(i) != null);
        return r.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Taps a carousel picture (menu, VOD menu, movie packs) and returns the intent it starts. */
    static Intent tap(Activity a, int i, int view) throws Exception {
        item(a, i).findViewById(view).performClick();
        // getNextStartedActivity removes the intent from Robolectric's queue and gives null if the
        // click started nothing, so each call sees only activities started since the last one.
        return shadowOf(a).getNextStartedActivity();
    }

    /** The catalog downloaded, the menu's pick i (1 VOD, 2 radio). */
    static Intent menu(int i) throws Exception {
        // Every call builds a fresh Choose_slider on a fresh catalog intent, so two calls open two
        // separate menus.
        return tap(open(Choose_slider.class, TestBackend.fillCatalog()), i, R.id.profilePicture);
    }

    static Intent series() throws Exception {
        // Card 1 of the VOD menu is the series entry, the same one the first test reaches with
        // D-pad right and Enter.
        return tap(open(Vod_main_2.class, menu(1)), 1, R.id.profilePicture);
    }

    static Movies_modern packs() throws Exception {
        // Card 0 of the VOD menu leads to Movies_modern, which is then opened on the intent that
        // tap produced.
        Movies_modern m = open(Movies_modern.class, tap(open(Vod_main_2.class, menu(1)), 0, R.id.profilePicture));
        // The packs arrive from the backend after start; with the test catalog the top level shows
        // exactly these two cards.
        TestBackend.await(() -> names(m).equals("Action,Collections"));
        return m;
    }

    static String names(Activity a) {
        return names(a, R.id.list_horizontal);
    }

    /** The names on the cards a list shows, in adapter order, comma-separated, once laid out. */
    static String names(Activity a, int list) {
        RecyclerView r = a.findViewById(list);
        // a list lays its cards out again on the frame after a change
        for (int i = 0; r != null && i < 100 && (r.isLayoutRequested() || r.hasPendingAdapterUpdates()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        StringBuilder b = new StringBuilder();
        // A missing list or adapter yields an empty string instead of an exception.
        for (int i = 0; r != null && r.getAdapter() != null && i < r.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder card = r.findViewHolderForAdapterPosition(i);
            // Positions with no holder (not laid out) are skipped, so the result lists only cards
            // that exist as views, e.g. "Action,Collections".
            if (card != null) {
                b.append(b.length() > 0 ? "," : "").append(((TextView) card.itemView.findViewById(R.id.name)).getText());
            }
        }
        return b.toString();
    }

    static String text(Activity a, int id) {
        // The decor view lets the lookup reach any view in the activity's window.
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View v, int id) {
        // The id must name a TextView inside v; any other view type fails the cast, and a missing
        // one gives null.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** A private field of an object, read by reflection. */
    static Object field(Class<?> c, Object o, String name) throws Exception {
        // getDeclaredField finds only fields declared on c itself, not inherited ones, so c must
        // be the declaring class.
        java.lang.reflect.Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static void key(Activity a, int code) {
        // Only the down half of a press is sent; no ACTION_UP follows.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    /**
     * Keys right and Enter to the series pack, taps card 0 for the movies pack, then checks that
     * Back returns to the main menu and finishes the screen.
     */
    @Test
    public void vodMenuOpensMoviesAndSeriesAndBackGoesToMenu() throws Exception {
        Vod_main_2 v = open(Vod_main_2.class, menu(1));
        // Moves the carousel from card 0 to card 1, so Enter opens the series pack 101 rather than
        // the movies pack.
        key(v, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(v, KeyEvent.KEYCODE_ENTER);
        Intent s = shadowOf(v).getNextStartedActivity();
        assertEquals(Series_modern_series_horizantal.class.getName(), s.getComponent().getClassName());
        // Expected values come from the test backend's catalog: 101 is the series pack and 123456
        // the activation code.
        assertEquals("101", s.getStringExtra("PACK_ID"));
        assertEquals("123456", s.getStringExtra("ACTIVECODE"));
        assertEquals(base + "/", s.getStringExtra("S_VOD"));
        assertEquals(base + "/images/", s.getStringExtra("L_VOD"));
        // The series intent was already taken from the queue above, so this reads only the intent
        // started by the tap.
        Intent m = tap(v, 0, R.id.profilePicture);
        assertEquals(Movies_modern.class.getName(), m.getComponent().getClassName());
        assertEquals("102", m.getStringExtra("PACK_ID"));
        assertEquals(base + "/", m.getStringExtra("S_TRAILER"));
        // UID must equal the address Login.getWlanMacAddress reports on this device.
        assertEquals(Login.getWlanMacAddress(), m.getStringExtra("UID"));
        // Back must restart the main menu with the code and the server's welcome message, and
        // finish the VOD menu.
        key(v, KeyEvent.KEYCODE_BACK);
        Intent c = shadowOf(v).getNextStartedActivity();
        assertEquals(Choose_slider.class.getName(), c.getComponent().getClassName());
        assertEquals("123456", c.getStringExtra("ACTIVECODE"));
        assertEquals("Welcome to the test server", c.getStringExtra("MSG"));
        assertTrue(v.isFinishing());
    }

    /**
     * Opens the top-level packs, drills into Collections, starts the movie list of its child pack,
     * then checks that the first Back only returns to the top level and the second leaves.
     */
    @Test
    public void moviePacksGoDownOpenTheListAndBackResets() throws Exception {
        Movies_modern m = packs();
        RecyclerView carousel = m.findViewById(R.id.list_horizontal);
        // The carousel must have a laid-out height and hold focus as soon as the screen opens.
        assertTrue(carousel.getHeight() > 0 && carousel.hasFocus());
        // The logo of card 1, Collections, replaces the list with its child packs instead of
        // starting an activity.
        item(m, 1).findViewById(R.id.logo).performClick();
        TestBackend.await(() -> names(m).equals("Comedy Classics"));
        // Card 0 is now Comedy Classics, a pack with no children, so its logo starts the movie
        // list for pack 105.
        Intent list = tap(m, 0, R.id.logo);
        assertEquals(Movies_modern_movies_horizantal.class.getName(), list.getComponent().getClassName());
        assertEquals("105", list.getStringExtra("PACK_ID"));
        assertEquals(base + "/", list.getStringExtra("S_VOD"));
        assertEquals("123456", list.getStringExtra("ACTIVECODE"));
        key(m, KeyEvent.KEYCODE_BACK);
        TestBackend.await(() -> names(m).equals("Action,Collections"));
        // The first Back only restores the top-level packs: no activity starts and the screen
        // stays open.
        assertNull(shadowOf(m).getNextStartedActivity());
        assertFalse(m.isFinishing());
        // At the top level Back leaves for Vod_main_2, passing the image address on, and finishes.
        key(m, KeyEvent.KEYCODE_BACK);
        Intent back = shadowOf(m).getNextStartedActivity();
        assertEquals(Vod_main_2.class.getName(), back.getComponent().getClassName());
        assertEquals(base + "/images/", back.getStringExtra("L_VOD"));
        assertTrue(m.isFinishing());
    }
}
