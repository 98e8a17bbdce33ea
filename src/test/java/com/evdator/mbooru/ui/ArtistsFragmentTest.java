/*
 * Shows the artists list against a local server. show picks a site path and type through
 * Booru.useSite, hosts a new fragment and waits until four artist rows are drawn; the tests then
 * search, reorder, page, refresh and tap. They call the fragment's listener methods directly and
 * poll with Booru.idleUntil, because loading finishes asynchronously.
 */
package com.evdator.mbooru.ui;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.evdator.mbooru.Booru;
import com.evdator.mbooru.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import booru.BooruServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ArtistsFragmentTest {
    private BooruServer server;
    private ArtistsFragment fragment;
    private FragmentActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        server = Booru.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * kind is a path on the server, and type is the site type registered with it.
     */
    private void show(String kind, int type) throws Exception {
        Booru.useSite(server, kind, type, null);
        fragment = ArtistsFragment.newInstance();
        activity = Booru.host(fragment);
        list = ArtistsFragment.getListView(fragment);
        Booru.idleUntil(() -> names().size() == 4);
    }

    // The names the rows show.
    private List<String> names() {
        // Only children that are TextViews are read, so any other row view is left out, and only
        // rows that currently have views are seen.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            if (list.getChildAt(i) instanceof TextView)
                names.add(((TextView) list.getChildAt(i)).getText().toString());
        return names;
    }

    @Test
    public void searchedByName() throws Exception {
        show("/danbooru2", 2);
        fragment.onQueryTextSubmit("kite");
        Booru.idleUntil(() -> List.of("studio_kite").equals(names()));
        // An empty query brings back the full list of four.
        fragment.onQueryTextChange("");
        Booru.idleUntil(() -> names().size() == 4);
    }

    @Test
    public void orderedByDate() throws Exception {
        show("/moebooru", 0);
        assertEquals(List.of("ink_brush", "old_nib", "pale_fox", "studio_kite"), names());
        // A throwaway PopupMenu supplies a Menu for the fragment to inflate its options into, so
        // that the date item can be selected.
        Menu menu = new PopupMenu(activity, list).getMenu();
        fragment.onCreateOptionsMenu(menu, activity.getMenuInflater());
        fragment.onOptionsItemSelected(menu.findItem(R.id.menu_order_date));
        // The date order differs from the default one, so the reordering is visible in the names.
        Booru.idleUntil(() -> List.of("old_nib", "studio_kite", "pale_fox", "ink_brush").equals(names()));
    }

    @Test
    public void failedLoadMoreHidesTheLoadingRow() throws Exception {
        show("/moebooru", 0);
        // Opened again on the stored rows, with the server gone.
        server.stop();
        // A new fragment on the same site shows the four rows already stored, even though the
        // server is stopped.
        fragment = ArtistsFragment.newInstance();
        activity = Booru.host(fragment);
        list = ArtistsFragment.getListView(fragment);
        Booru.idleUntil(() -> names().size() == 4);
        ShadowToast.reset();
        // Passing first 0 with visible equal to total marks the end of the list, which asks for
        // the next page. That request fails, and the footer goes back to INVISIBLE.
        fragment.onScroll(list, 0, list.getAdapter().getCount(), list.getAdapter().getCount());
        Booru.idleUntil(() -> "No internet connection".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.INVISIBLE, ArtistsFragment.getFooterView(fragment).getVisibility());
    }

    @Test
    public void refreshAfterTheLastPageStartsAgainFromPage1() throws Exception {
        show("/moebooru", 0);
        // The server has no second page, so this end-of-list scroll ends with "No more results".
        fragment.onScroll(list, 0, list.getAdapter().getCount(), list.getAdapter().getCount());
        Booru.idleUntil(() -> "No more results".equals(ShadowToast.getTextOfLatestToast()));
        ArtistsFragment.getRefreshLayout(fragment).setRefreshing(true);
        fragment.onRefresh();
        Booru.idleUntil(() -> !ArtistsFragment.getRefreshLayout(fragment).isRefreshing());
        // Refresh resets the page to 1. The next end-of-list scroll then moves on to page 2 rather
        // than staying put as it did after the last page.
        assertEquals(1, ArtistsFragment.getPage(fragment));
        fragment.onScroll(list, 0, list.getAdapter().getCount(), list.getAdapter().getCount());
        assertEquals(2, ArtistsFragment.getPage(fragment));
    }

    @Test
    public void tapOpensPostsWithTheArtist() throws Exception {
        show("/danbooru1", 1);
        // Tapping the row at position 2 opens PostsActivity with a tag set holding only that
        // artist's name.
        list.performItemClick(null, 2, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(new HashSet<>(List.of("pale_fox")), intent.getSerializableExtra("extra_tag_set"));
    }
}
