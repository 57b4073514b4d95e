/*
 * Covers the three ways out of the intro, the Login screen's manual and automatic entry, and the
 * toast Login shows for each flag Enter leaves. prefs opens the same preferences file the app
 * writes, and the other test classes use it too. left consumes the next started intent, checks its
 * target and confirms the activity finished, so each check sees only the start it caused. The last
 * test runs Enter first and then builds Login, because Login reacts to the SERVER_OK and
 * ACCOUNT_VALIDE values Enter stored.
 */
package com.brivetor.sstv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.VideoView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/** The splash, the code entry and Login's automatic entry and messages. */
@RunWith(RobolectricTestRunner.class)
public class EntryJobsTest {
    @BeforeClass
    public static void server() throws Exception {
        TestBackend.start();
    }

    static SharedPreferences prefs() {
        // "MyPrefs" in private mode is the preferences file the app stores its session flags in.
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    }

    /** The activity opened the screen and finished. */
    static Intent left(Activity a, Class<?> to) {
        // Consuming the intent means a second call on the same activity sees only a later start.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(to.getName(), i.getComponent().getClassName());
        assertTrue(a.isFinishing());
        return i;
    }

    @Test
    public void introOpensLoginOnKeyTouchOrEndAndKeepsLanguage() {
        Intro a = Robolectric.setupActivity(Intro.class);
        // videoUri ends in a numeric resource id; everything up to the last slash is stripped, the
        // rest parsed, and the id must name the raw intro clip.
        assertEquals(a.getPackageName() + ":raw/intro", a.getResources().getResourceName(Integer.parseInt(a.videoUri.replaceAll(".*/", ""))));
        // A fresh install stores language "1".
        assertEquals("1", prefs().getString("LANGUAGE", null));
        // A touch-down alone opens nothing; the lift that follows opens Login.
        a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertNull(shadowOf(a).getNextStartedActivity());
        a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        left(a, Login.class);

        // commit writes synchronously, so the next intro reads "fr" and applies it to the default
        // locale and to its resources.
        prefs().edit().putString("LANGUAGE", "fr").commit();
        a = Robolectric.setupActivity(Intro.class);
        assertEquals("fr", Locale.getDefault().getLanguage());
        assertEquals("fr", a.getResources().getConfiguration().locale.getLanguage());
        a.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        left(a, Login.class);

        a = Robolectric.setupActivity(Intro.class);
        shadowOf((VideoView) a.findViewById(R.id.videoView)).getOnCompletionListener().onCompletion(null);
        left(a, Login.class);
    }

    @Test
    public void loginSendsCodeWithDeviceOrWarnsClearsAndGoesHome() {
        // The device id set here must come back as the SERIAL extra, and the model name must come
        // back with its space replaced by an underscore.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "sn1");
        ShadowBuild.setModel("Box X1");
        Login a = Robolectric.setupActivity(Login.class);
        EditText code = a.findViewById(R.id.editText_login);
        // An empty code only shows a toast and starts nothing.
        a.findViewById(R.id.button_login_ok).performClick();
        assertEquals("No data was entered", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        code.setText("777");
        // Cancel clears the typed code.
        a.findViewById(R.id.button_login_cancel).performClick();
        assertEquals("", code.getText().toString());
        code.setText("123456");
        a.findViewById(R.id.button_login_ok).performClick();
        Intent i = left(a, Enter.class);
        assertEquals("123456", i.getStringExtra("ACTIVECODE"));
        // UID is compared with what Login.getWlanMacAddress returns, not with a fixed value.
        assertEquals(Login.getWlanMacAddress(), i.getStringExtra("UID"));
        assertEquals("sn1", i.getStringExtra("SERIAL"));
        assertEquals("Box_X1", i.getStringExtra("MODEL"));

        a = Robolectric.setupActivity(Login.class);
        // Back is consumed and sends the user to the home screen while Login finishes.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        i = shadowOf(a).getNextStartedActivity();
        assertTrue(i.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(a.isFinishing());
    }

    @Test
    public void loginFollowsTheFlagsEnterStored() throws Exception {
        // Enter stored a valid server with an invalid account, so Login shows the account toast
        // and stays open.
        Login a = Robolectric.buildActivity(Login.class, TestBackend.next(Enter.class, TestBackend.login("999999"))).setup().get();
        assertEquals("Invalid account", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        TestBackend.next(Enter.class, TestBackend.login(TestBackend.CODE));
        // After a valid entry a Login started with no extras goes straight to Enter with the
        // stored code.
        a = Robolectric.setupActivity(Login.class);
        assertEquals(TestBackend.CODE, left(a, Enter.class).getStringExtra("ACTIVECODE"));

        Global g = (Global) RuntimeEnvironment.getApplication();
        // With both addresses closed Enter records an unreachable server, which Login reports with
        // the problem toast.
        g.primaryUrl = g.secondaryUrl = ActivationTest.closed();
        Robolectric.buildActivity(Login.class, TestBackend.next(Enter.class, TestBackend.login(TestBackend.CODE))).setup();
        assertEquals("A problem occurred, try again later", ShadowToast.getTextOfLatestToast());
    }
}
