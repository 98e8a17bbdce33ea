/*
 * Test helpers shared by the Robolectric tests and Start. start resets the app's static image
 * loader and launches a local BooruServer; useSite and removeSites change the stored sites through
 * SaveService; host and tapFooter drive views; idleUntil alternates looper time, real sleeps and
 * queued services until a condition holds. Robolectric only records startService calls, so any
 * helper that starts one must be followed by runServices before its effect can be read.
 */
package com.evdator.mbooru;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.processor.SiteProcessor;
import com.evdator.mbooru.provider.Contract;
import com.evdator.mbooru.service.SaveService;

import com.android.volley.toolbox.ImageLoader;
import com.evdator.mbooru.toolbox.volley.RequestManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;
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
        // The app's image loader is static and outlives a test, but the looper message that would
        // deliver its last batch does not: drop that batch so the next one gets posted.
        ImageLoader loader = RequestManager.getImageLoader();
        ReflectionHelpers.setField(loader, "mRunnable", null);
        ReflectionHelpers.<Map<?, ?>>getField(loader, "mBatchedResponses").clear();
        ReflectionHelpers.<Map<?, ?>>getField(loader, "mInFlightRequests").clear();
        // url reads the port in use from server.port(), not from this argument.
        return BooruServer.start(0);
    }

    public static String url(BooruServer server, String path) {
        // path is appended as given, so an empty path addresses the server's root, as Start uses.
        return "http://127.0.0.1:" + server.port() + path;
    }

    /** Adds a site at the server's path through SaveService, reads it back with its _id and makes it current. */
    public static SiteBean useSite(BooruServer server, String path, int type, String hashKey) {
        return useSite(path, url(server, path), type, hashKey);
    }

    public static SiteBean useSite(String name, String url, int type, String hashKey) {
        Context context = RuntimeEnvironment.getApplication();
        SiteBean site = new SiteBean();
        site.setSite_name(name);
        site.setSite_url(url);
        site.setSite_type(type);
        site.setHash_key(hashKey);
        context.startService(new Intent(context, SaveService.class).setAction("action_add_site").putExtra("extra_site_bean", site));
        // Without this the insert is only recorded and the query below finds no row.
        runServices();
        // Matching on the URL finds the row just inserted; with several matches, moveToFirst takes
        // the first.
        Cursor cursor = context.getContentResolver().query(Contract.Site.CONTENT_URI, null, "site_url = ?", new String[]{site.getSite_url()}, null);
        cursor.moveToFirst();
        site = new SiteProcessor(context).fromCursor(cursor);
        cursor.close();
        // No user is set, so the app begins on this site with no one logged in.
        MyApplication.getInstance().setSiteState(site, null);
        return site;
    }

    /** Removes every stored site, the seeded ones too, through SaveService as the site manager does. */
    public static void removeSites() {
        Context context = RuntimeEnvironment.getApplication();
        Cursor cursor = context.getContentResolver().query(Contract.Site.CONTENT_URI, null, null, null, null);
        while (cursor.moveToNext())
            context.startService(new Intent(context, SaveService.class).setAction("action_remove_site")
                    .putExtra("extra_site_bean", new SiteProcessor(context).fromCursor(cursor)));
        cursor.close();
        // The cursor is closed before any removal runs, since the loop only queues the intents.
        runServices();
    }

    /**
     * Shows the fragment in a plain activity, as the main window would.
     */
    public static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // Runs the commit now, so the fragment's view exists when host returns.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity;
    }

    /** Lays the list out at its end, once its own scrolls are done, and taps its footer there, as a finger would. */
    public static void tapFooter(AbsListView list, View footer) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // With the footer as the last row, count - 2 is the row just above it; selecting it lays
        // the list out at its end.
        list.setSelection(list.getCount() - 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // getLeft and getTop are relative to the list, the same frame dispatchTouchEvent on the
        // list expects, so this is the footer's centre.
        float x = footer.getLeft() + footer.getWidth() / 2f, y = footer.getTop() + footer.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up 50 ms apart at the same point read as a click, not a long press or a scroll.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The click is delivered through the looper, so idling lets its handler run before
        // tapFooter returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    public static void runServices() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The queue is read again after each run, so intents that a service starts while handling
        // are run too.
        for (Intent intent; (intent = app.getNextStartedService()) != null; ) {
            // Intents for any other service are taken off the queue and dropped.
            if (SaveService.class.getName().equals(intent.getComponent().getClassName()))
                Robolectric.buildIntentService(SaveService.class, intent).create().handleIntent();
        }
    }

    public static void idleUntil(Callable<Boolean> done) throws Exception {
        // At most 500 rounds: 5 s of looper time and at least 5 s of real sleep; the sleep gives
        // Volley's network threads time to answer.
        for (int i = 0; i < 500 && !done.call(); i++) {
            runServices();
            // Moves the looper's clock too, so delayed deliveries (Volley's image batching) come.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // One last drain and idle, so a condition met after the final round still passes.
        runServices();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("no answer in time", done.call());
    }
}
