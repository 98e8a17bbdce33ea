package com.evdator.mbooru;

import android.content.Intent;
import android.os.Looper;

import com.evdator.mbooru.service.SaveService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.concurrent.Callable;

import booru.BooruServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stand-in server on this machine, and a bounded wait for answers that Volley delivers on the
 * main looper. The wait also runs the SaveService intents the app started, as the device would.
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

    public static void runServices() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent intent; (intent = app.getNextStartedService()) != null; ) {
            if (SaveService.class.getName().equals(intent.getComponent().getClassName()))
                Robolectric.buildIntentService(SaveService.class, intent).create().handleIntent();
        }
    }

    public static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            runServices();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        runServices();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("no answer in time", done.call());
    }
}
