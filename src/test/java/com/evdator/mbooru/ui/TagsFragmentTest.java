/*
 * Runs TagsFragment against a local BooruServer that is started and stopped around each test.
 * show() registers the server under a kind prefix and site type, then hosts the fragment. It also
 * inflates the fragment's options into a PopupMenu's Menu so tests can choose items by id, and it
 * waits for the first rows. Rows are counted without the list's loading footer. Tests cover
 * searching, filtering by type, sorting, taps, loading more after a search or refresh, and failed
 * requests.
 */
package com.evdator.mbooru.ui;

import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.evdator.mbooru.Booru;
import com.evdator.mbooru.R;
import com.evdator.mbooru.bean.TagBean;
import com.evdator.mbooru.processor.TagProcessor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import booru.BooruServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TagsFragmentTest {
    private BooruServer server;
    private TagsFragment fragment;
    private FragmentActivity activity;
    private ListView list;
    private Menu menu;

    @Before
    public void setUp() throws Exception {
        server = Booru.start();
        // The post limit is written as a string and committed synchronously before any fragment is
        // hosted, so the first load already reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("post_limit", "50").commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void show(String kind, int type, int rows) throws Exception {
        Booru.useSite(server, kind, type, null);
        fragment = TagsFragment.newInstance();
        activity = Booru.host(fragment);
        list = TagsFragment.getListView(fragment);
        // A PopupMenu supplies a real Menu. onCreateOptionsMenu inflates the fragment's items into
        // it so findItem can return them for onOptionsItemSelected.
        menu = new PopupMenu(activity, list).getMenu();
        fragment.onCreateOptionsMenu(menu, activity.getMenuInflater());
        waitForRows(rows);
    }

    private void waitForRows(final int rows) throws Exception {
        // The adapter also counts the loading footer, so 24 tags make 25 items. The wait ends once
        // the items other than the footer reach the wanted number.
        Booru.idleUntil(() -> list.getAdapter().getCount() - 1 == rows);
    }

    private TagBean tag(int position) {
        // getItemAtPosition gives the adapter's Cursor moved to that row, which TagProcessor turns
        // into a TagBean. names() stops before the last item, the footer.
        return new TagProcessor(activity).fromCursor((Cursor) list.getItemAtPosition(position));
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount() - 1; i++)
            names.add(tag(i).getName());
        return names;
    }

    @Test
    public void searchedByName() throws Exception {
        show("/moebooru", 0, 24);
        fragment.onQueryTextSubmit("sky");
        waitForRows(2);
        // The two rows come back with sky_garden before sky, so the fragment's order here is not
        // alphabetical.
        assertEquals(List.of("sky_garden", "sky"), names());
    }

    @Test
    public void filteredByType() throws Exception {
        show("/danbooru2", 2, 24);
        fragment.onOptionsItemSelected(menu.findItem(R.id.menu_type_general));
        // With the general type chosen, 16 of the 24 tags remain and each has type 0. Choosing all
        // brings back the 24.
        waitForRows(16);
        for (int i = 0; i < 16; i++)
            assertEquals(0, tag(i).getType());
        fragment.onOptionsItemSelected(menu.findItem(R.id.menu_type_all));
        waitForRows(24);
    }

    @Test
    public void sortedByName() throws Exception {
        show("/danbooru1", 1, 24);
        final List<String> sorted = new ArrayList<>(names());
        Collections.sort(sorted);
        // The default order must differ from name order; otherwise the wait below would pass
        // without the sort doing anything.
        assertNotEquals(sorted, names());
        fragment.onOptionsItemSelected(menu.findItem(R.id.menu_sort_name));
        // The sort reloads asynchronously, so the check is repeated until the shown names equal
        // the sorted copy.
        Booru.idleUntil(() -> sorted.equals(names()));
    }

    @Test
    public void tapOpensPostsWithTheTag() throws Exception {
        show("/moebooru", 0, 24);
        list.performItemClick(null, 1, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostsActivity.class.getName(), intent.getComponent().getClassName());
        // PostsActivity receives a set holding only the tapped row's tag name.
        assertEquals(new HashSet<>(List.of(names().get(1))), intent.getSerializableExtra("extra_tag_set"));
    }

    @Test
    public void tapOnTheLoadingRowOpensNothing() throws Exception {
        show("/moebooru", 0, 24);
        // Shown as while the next page loads.
        TagsFragment.getFooterView(fragment).setVisibility(View.VISIBLE);
        // The footer is made visible by hand and tapped. No activity may start, so the next
        // started intent must be null.
        Booru.tapFooter(list, TagsFragment.getFooterView(fragment));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void loadMoreGoesOnAfterASearchFromStoredRows() throws Exception {
        show("/moebooru", 0, 24);
        fragment.onQueryTextSubmit("sky");
        waitForRows(2);
        // An empty query brings back the full list of 24 rows.
        fragment.onQueryTextChange("");
        waitForRows(24);
        // Reaching the end starts loading the next page.
        scrollToEnd();
        // Answered from the stored rows while the next page is on its way.
        fragment.onQueryTextSubmit("sky");
        waitForRows(2);
        // The scroll is repeated inside the wait until the page counter passes 0. That shows
        // loading more carries on after a search has been answered from the stored rows.
        Booru.idleUntil(() -> {
            scrollToEnd();
            return TagsFragment.getPage(fragment) > 0;
        });
    }

    /** Scrolls the list to its end, as the user does. */
    private void scrollToEnd() {
        // First visible 0, with the visible and total counts both equal to the adapter count,
        // tells the fragment that the last item, the footer included, is on screen.
        fragment.onScroll(list, 0, list.getAdapter().getCount(), list.getAdapter().getCount());
    }

    @Test
    public void loadMoreResumesAfterRefresh() throws Exception {
        show("/moebooru", 0, 24);
        scrollToEnd();
        // The next page comes back empty, which the fragment reports in a toast.
        Booru.idleUntil(() -> "No more results".equals(ShadowToast.getTextOfLatestToast()));
        // Refreshing is switched on first, as a swipe does, so the later wait for it to go off
        // shows that the refresh ended.
        TagsFragment.getRefreshLayout(fragment).setRefreshing(true);
        fragment.onRefresh();
        Booru.idleUntil(() -> !TagsFragment.getRefreshLayout(fragment).isRefreshing());
        scrollToEnd();
        // After the refresh, reaching the end shows the footer again, so the earlier
        // no-more-results state did not last past the refresh.
        assertEquals(View.VISIBLE, TagsFragment.getFooterView(fragment).getVisibility());
    }

    @Test
    public void failedLoadMoreHidesTheLoadingRow() throws Exception {
        show("/moebooru", 0, 24);
        // Opened again on the stored rows, with the server gone.
        server.stop();
        fragment = TagsFragment.newInstance();
        activity = Booru.host(fragment);
        list = TagsFragment.getListView(fragment);
        waitForRows(24);
        // Earlier toasts are cleared so that only a toast from the failed page load can end the
        // wait below.
        ShadowToast.reset();
        scrollToEnd();
        Booru.idleUntil(() -> "No internet connection".equals(ShadowToast.getTextOfLatestToast()));
        // After the failed load the footer is left INVISIBLE.
        assertEquals(View.INVISIBLE, TagsFragment.getFooterView(fragment).getVisibility());
    }

    @Test
    public void failedRequestIsToldAndStopsLoading() throws Exception {
        // BooruServer strips only its three kind prefixes, so every request under /nothing reaches
        // its 404 answer. The fragment must show the not_found text and stop refreshing.
        Booru.useSite(server, "/nothing", 0, null);
        fragment = TagsFragment.newInstance();
        activity = Booru.host(fragment);
        Booru.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.not_found), ShadowToast.getTextOfLatestToast());
        assertFalse(TagsFragment.getRefreshLayout(fragment).isRefreshing());
    }
}
