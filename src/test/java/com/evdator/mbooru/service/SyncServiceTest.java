/*
 * Checks the update notice. Each test points the mbooru.update_url system property at a path on a
 * local server, starts the sync service with the check-update action, waits until the service
 * stops itself, and then reads the latest toast. The service announces a newer release, stays
 * silent when the installed versionName already equals that release, and shows the not-found
 * message when the path fails.
 */
package com.evdator.mbooru.service;

import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.evdator.mbooru.Booru;

import booru.BooruServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {
    private BooruServer server;

    @Before
    public void setUp() throws Exception {
        server = Booru.start();
    }

    @After
    public void tearDown() {
        // Cleared so that a later test does not reach a stopped server through a leftover address.
        System.clearProperty("mbooru.update_url");
        server.stop();
    }

    private SyncService check(String path) throws Exception {
        System.setProperty("mbooru.update_url", Booru.url(server, path));
        Intent intent = new Intent(SyncService.ACTION_CHECK_UPDATE);
        // startCommand(0, 1) delivers the intent as a start with id 1. The check finishes
        // asynchronously, so the wait below polls until the service has stopped itself.
        final SyncService service = Robolectric.buildService(SyncService.class, intent).create().startCommand(0, 1).get();
        Booru.idleUntil(() -> shadowOf(service).isStoppedBySelf());
        return service;
    }

    @Test
    public void newerReleaseIsTold() throws Exception {
        check("/repos/example-owner/example-app/releases");
        assertEquals("New version 1.3 is available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sameVersionIsNotTold() throws Exception {
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // Matching the released 1.3 means there is no newer version, so no toast appears at all.
        info.versionName = "1.3";
        check("/repos/example-owner/example-app/releases");
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failureIsTold() throws Exception {
        check("/repos/example-owner/example-app/nothing");
        assertTrue(ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(com.evdator.mbooru.R.string.not_found)));
    }
}
