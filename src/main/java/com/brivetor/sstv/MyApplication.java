/*
 * Application subclass carrying a static ready flag that starts false; isReady only reads it.
 */
package com.brivetor.sstv;

import android.app.Application;

public class MyApplication extends Application {

    public static boolean ready = false;

    public static boolean isReady() {
        return ready;
    }
}
