/*
 * Checks that the pools list fetches a second page from a local BooruServer. setUp starts the
 * server, sets post_limit to 2 and makes a moebooru site current; the test hosts a PoolsFragment
 * and waits on its list; tearDown stops the server so each test starts fresh.
 */
package com.evdator.mbooru.ui;

import android.preference.PreferenceManager;
import android.widget.ListView;

import com.evdator.mbooru.Booru;
import com.evdator.mbooru.bean.PoolBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import booru.BooruServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PoolsFragmentTest {
    private BooruServer server;

    @Before
    public void setUp() throws Exception {
        server = Booru.start();
        // commit writes the preference synchronously, so the limit of 2 is stored before the site
        // is chosen and the fragment reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("post_limit", "2").commit();
        Booru.useSite(server, "/moebooru", 0, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void poolsListedWithSecondPage() throws Exception {
        PoolsFragment fragment = PoolsFragment.newInstance();
        Booru.host(fragment);
        final ListView list = PoolsFragment.getListView(fragment);
        // With 2 pools per request, a count of 4 means a second page was fetched and appended.
        // Position 0 is then the first pool of page one and position 2 the first of page two.
        Booru.idleUntil(() -> list.getAdapter().getCount() == 4);
        assertEquals("Night_Lanterns", ((PoolBean) list.getItemAtPosition(0)).getName());
        assertEquals("Rainy_Days", ((PoolBean) list.getItemAtPosition(2)).getName());
    }
}
