/*
 * Tests call start() first, then fillCatalog() when they need a session; fillCatalog chains login,
 * next and await so that each activity's background work finishes before its successor is built.
 * The static base and the shutdown hook tie one server process to the test JVM, and every test
 * class shares it.
 */
package com.brivetor.sstv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.function.BooleanSupplier;

/**
 * Test helper: starts the replacement server (stubs/server/Backend.java) once per test JVM on a
 * free loopback port, points Global's setting at it, and runs the app's own activation and
 * catalog download (Enter, then Getall) as Login starts them.
 */
final class TestBackend {
    /**
     * The same passphrase goes to the server's command line and to sstv.passphrase, so both sides
     * agree.
     */
    static final String PASSPHRASE = "test passphrase";
    static final String CODE = "123456";
    static final String PASSWORD = "1111";
    static String base;

    /**
     * Starts the server if needed and sets the sstv.* properties that Global reads when it is
     * created, so a test class calls this in @BeforeClass, before its application exists.
     */
    static synchronized String start() throws Exception {
        // Only the first call launches a server; later calls reuse base but set the properties
        // again every time.
        if (base == null) {
            base = launch("stubs/server");
        }
        System.setProperty("sstv.primary", base + "/primary");
        System.setProperty("sstv.secondary", base + "/secondary");
        System.setProperty("sstv.passphrase", PASSPHRASE);
        return base;
    }

    /** Starts a replacement server that reads its data files from dir; returns its address. */
    static String launch(String dir) throws Exception {
        // Runs the server source file directly with the current JVM's java launcher; port 0 lets
        // the system pick a free port, and stderr is merged so one stream carries all output.
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dsstv.data=" + dir,
                "stubs/server/Backend.java", "0", PASSPHRASE).redirectErrorStream(true).start();
        // The hook kills the server when the test JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        String line;
        // Echoes the server's output until its ready line, which carries the address after the
        // prefix; reaching end of stream first means the server exited.
        while ((line = out.readLine()) != null && !line.startsWith("ready ")) {
            System.out.println(line);
        }
        assertTrue("server did not start", line != null);
        return line.substring("ready ".length());
    }

    /** Runs the main looper until the condition holds, letting background tasks finish. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 2000 rounds of idling plus a 10 ms sleep, about 20 seconds, before the final
        // assertion fails with timed out.
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The intent Login's OK button sends for a code. */
    static Intent login(String code) {
        return new Intent(RuntimeEnvironment.getApplication(), Enter.class)
                .putExtra("ACTIVECODE", code).putExtra("UID", Login.getWlanMacAddress())
                .putExtra("SERIAL", "serial").putExtra("MODEL", "model");
    }

    /** Runs an activity until it starts another one, and returns that intent. */
    static Intent next(Class<? extends android.app.Activity> activity, Intent intent) throws Exception {
        android.app.Activity a = Robolectric.buildActivity(activity, intent).setup().get();
        // The started intent is only peeked while waiting, then taken once, so the caller gets it
        // and it leaves the queue.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** Activates CODE and downloads the catalog; returns the intent Getall opens the menu with. */
    static Intent fillCatalog() throws Exception {
        return next(Getall.class, next(Enter.class, login(CODE)));
    }
}
