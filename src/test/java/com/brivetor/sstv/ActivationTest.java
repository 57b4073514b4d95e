/*
 * Drives the Enter activity against the replacement backend and checks both the screen it opens
 * next and the flags it leaves in the shared preferences. The enter helper builds a login intent
 * for a code, runs Enter through TestBackend.next and asserts the class of the started activity.
 * The first test relies on call order: Getall must run once to store the catalog version before a
 * second entry can skip straight to the menu. The second test rewires the application's primaryUrl
 * and secondaryUrl one at a time to ports that refuse connections, so each step checks a different
 * fallback.
 */
package com.brivetor.sstv;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

/** Enter's routes after the server's answer, and its fall-back to the secondary address. */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {
    /**
     * Root address of the backend started once for the whole class; the expected WS and EPG extras
     * are built from it.
     */
    static String base;

    @BeforeClass
    public static void server() throws Exception {
        base = TestBackend.start();
    }

    /** An address on a loopback port that nothing listens on. */
    static String closed() throws Exception {
        // Port 0 makes the system pick a free port; try-with-resources closes the socket before
        // the address is returned, so connections to it are refused.
        try (ServerSocket s = new ServerSocket(0)) {
            return "http://127.0.0.1:" + s.getLocalPort() + "/primary";
        }
    }

    static Intent enter(String code, Class<?> to) throws Exception {
        // TestBackend.next runs Enter with the login intent, and the assertion shows it returns
        // the intent Enter started next.
        Intent i = TestBackend.next(Enter.class, TestBackend.login(code));
        assertEquals(to.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void knownCodeStoresFlagsThenDownloadsOnlyWhenVersionChangedOrForced() throws Exception {
        // With no catalog version stored yet, a known code goes to Getall, carrying the version,
        // catalog and EPG addresses, the server message and force flag "0".
        Intent i = enter(TestBackend.CODE, Getall.class);
        assertEquals("1", i.getStringExtra("VS"));
        assertEquals(base + "/catalog", i.getStringExtra("WS"));
        assertEquals(base + "/epg", i.getStringExtra("EPG"));
        assertEquals("Welcome to the test server", i.getStringExtra("MSG"));
        assertEquals("0", i.getStringExtra("F"));
        assertEquals(TestBackend.CODE, i.getStringExtra("ACTIVECODE"));
        assertEquals("model", i.getStringExtra("MODEL"));
        SharedPreferences p = EntryJobsTest.prefs();
        assertEquals("true", p.getString("SERVER_OK", null));
        assertEquals("true", p.getString("ACCOUNT_VALIDE", null));
        assertEquals(TestBackend.CODE, p.getString("ACTIVECODE_SHARE", null));
        assertEquals(TestBackend.PASSWORD, p.getString("STORAGE_PASSWORD", null));

        // Running Getall stores version "1", so the same code with the same version now goes
        // directly to the menu.
        TestBackend.next(Getall.class, i);
        i = enter(TestBackend.CODE, Choose_slider.class);
        assertEquals(TestBackend.CODE, i.getStringExtra("ACTIVECODE"));
        assertEquals("serial", i.getStringExtra("SERIAL"));
        assertEquals("Welcome to the test server", i.getStringExtra("MSG"));
        // The same version, but the server forces the download
        Path data = Files.createTempDirectory("forced");
        for (String f : new String[] {"accounts.json", "epg.json"}) {
            Files.copy(Path.of("stubs/server", f), data.resolve(f));
        }
        Files.writeString(data.resolve("catalog.json"),
                Files.readString(Path.of("stubs/server/catalog.json")).replace("\"f\": \"0\"", "\"f\": \"1\""));
        ((Global) RuntimeEnvironment.getApplication()).primaryUrl = TestBackend.launch(data.toString()) + "/primary";
        enter(TestBackend.CODE, Getall.class);
        assertEquals("1", p.getString("FORCE_UPDATE", null));
    }

    @Test
    public void unknownCodeNoServerAndPrimaryDownRoutes() throws Exception {
        SharedPreferences p = EntryJobsTest.prefs();
        // The server answers but does not know the code, so Enter goes back to Login with
        // SERVER_OK "true" and ACCOUNT_VALIDE "false".
        enter("999999", Login.class);
        assertEquals("true", p.getString("SERVER_OK", null));
        assertEquals("false", p.getString("ACCOUNT_VALIDE", null));

        Global g = (Global) RuntimeEnvironment.getApplication();
        // With the primary address refusing connections, Enter still reaches Getall, which can
        // only happen through the secondary address.
        g.primaryUrl = closed();
        enter(TestBackend.CODE, Getall.class);
        assertEquals("true", p.getString("ACCOUNT_VALIDE", null));

        // With both addresses closed Enter goes to Login and records that the server was
        // unreachable.
        g.secondaryUrl = closed();
        enter(TestBackend.CODE, Login.class);
        assertEquals("false", p.getString("SERVER_OK", null));
    }
}
