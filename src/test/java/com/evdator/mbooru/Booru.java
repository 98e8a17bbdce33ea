package com.evdator.mbooru;

import android.os.Looper;

import java.util.concurrent.Callable;

import booru.BooruServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stand-in server on this machine, and a bounded wait for answers that Volley delivers on the
 * main looper.
 */
public final class Booru {
    private Booru() {
    }

    public static BooruServer start() throws Exception {
        return BooruServer.start(0);
    }

    public static String url(BooruServer server, String path) {
        return "http://127.0.0.1:" + server.port() + path;
    }

    public static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("no answer in time", done.call());
    }
}
