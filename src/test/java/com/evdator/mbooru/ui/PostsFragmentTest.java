/*
 * Exercises the posts grid of PostsActivity against a local BooruServer started for each test.
 * site inserts a site and reads it back with its id. open destroys any earlier activity, makes the
 * site and user current, and starts PostsActivity with a tag set extra. It then waits until the
 * adapter has posts and the first tile is laid out. Tests use the adapter and grid through
 * PostsFragment's static accessors, drive menu items, scroll callbacks, vote buttons and item
 * clicks, and wait with Booru.idleUntil for asynchronous results.
 */
package com.evdator.mbooru.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.evdator.mbooru.Booru;
import com.evdator.mbooru.MyApplication;
import com.evdator.mbooru.R;
import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.bean.UserBean;
import com.evdator.mbooru.processor.SiteProcessor;
import com.evdator.mbooru.provider.Contract;
import com.google.common.hash.Hashing;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import booru.BooruServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The posts grid of PostsActivity against the stand-in server, on a site added as the app adds one.
 */
@RunWith(RobolectricTestRunner.class)
public class PostsFragmentTest {
    private BooruServer server;
    private MyApplication app;
    /**
     * Kept between calls so open can destroy the previous activity before starting another.
     */
    private ActivityController<PostsActivity> controller;
    private PostsActivity activity;
    private PostsFragment fragment;

    @Before
    public void setUp() throws Exception {
        server = Booru.start();
        app = (MyApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private SiteBean site(String kind, int type) {
        SiteBean site = new SiteBean();
        site.setSite_name(kind);
        site.setSite_url(Booru.url(server, "/" + kind));
        site.setSite_type(type);
        site.setHash_key("stand-in-" + kind + "--your-password--");
        new SiteProcessor(app).insert(site);
        Cursor c = app.getContentResolver().query(Contract.Site.CONTENT_URI, null, "site_name = ?", new String[]{kind}, null);
        c.moveToFirst();
        site = new SiteProcessor(app).fromCursor(c);
        c.close();
        return site;
    }

    /** Alice, with the password hash that a site of this kind takes (danbooru 2: her API key). */
    private static UserBean alice(String kind) {
        UserBean user = new UserBean();
        user.setId(1);
        user.setLogin_name("alice");
        // danbooru 2 takes the API key as is. Other kinds take a SHA-1 hex digest built from the
        // same kind string that was passed to site.
        user.setPassword_hash(kind.equals("danbooru2") ? "alice-api-key" : Hashing.sha1()
                .hashString("stand-in-" + kind + "--alice-pass--", StandardCharsets.UTF_8).toString());
        return user;
    }

    private void open(SiteBean site, UserBean user, String... tags) throws Exception {
        // Destroying the previous controller leaves only one PostsActivity alive when a test
        // switches to a second site.
        if (controller != null)
            controller.destroy();
        // Must come before buildActivity so the new activity reads this site and user.
        app.setSiteState(site, user);
        Intent intent = new Intent(app, PostsActivity.class)
                .putExtra("extra_tag_set", new HashSet<String>(Arrays.asList(tags)));
        controller = Robolectric.buildActivity(PostsActivity.class, intent).setup();
        activity = controller.get();
        fragment = (PostsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // Both conditions are needed: getChildAt returns null until the grid has laid out its
        // rows, even when the adapter already holds posts.
        Booru.idleUntil(() -> PostsFragment.getAdapter(fragment).getCount() > 0 && tile(0) != null);
    }

    private long[] ids() {
        long[] ids = new long[PostsFragment.getAdapter(fragment).getCount()];
        for (int i = 0; i < ids.length; i++)
            ids[i] = PostsFragment.getAdapter(fragment).getPost(i).getId();
        return ids;
    }

    private View tile(int position) {
        // A child index equals an adapter position only while the first visible row is position 0,
        // which holds since nothing scrolls the grid.
        return PostsFragment.getGridView(fragment).getChildAt(position);
    }

    private int icon(int position) {
        ImageView button = (ImageView) tile(position).findViewById(R.id.voteButton);
        // getCreatedFromResId gives the drawable resource the button was last set from, so the
        // icon can be compared with R.drawable ids.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    private boolean hasThumbnail(int position) {
        // ImageLoader holds its answers back for 100 ms of the looper's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return ((ImageView) tile(position).findViewById(R.id.image)).getDrawable() != null;
    }

    private void scrollToEnd() {
        int count = PostsFragment.getGridView(fragment).getCount();
        // Reports first visible 0 with visible and total counts both equal to the item count, so
        // the fragment sees its end reached; the grid itself does not move.
        fragment.onScroll(PostsFragment.getGridView(fragment), 0, count, count);
    }

    @Test
    public void tagSetReachesTheGridAndStatsToggle() throws Exception {
        open(site("moebooru", 0), null, "lantern");
        // The lantern tag matches four posts, returned newest id first.
        assertTrue(Arrays.equals(new long[]{28, 20, 11, 4}, ids()));
        // The subtitle is the tag set with a trailing space after each tag.
        assertEquals("lantern ", activity.getActionBar().getSubtitle());
        assertEquals(View.VISIBLE, tile(0).findViewById(R.id.overlay).getVisibility());

        shadowOf(activity).clickMenuItem(R.id.menu_posts_toggle_stats);
        Booru.idleUntil(() -> tile(0).findViewById(R.id.overlay).getVisibility() == View.GONE);
    }

    @Test
    public void loadMoreAsksForPage2AndStopsAtAnEmptyPage() throws Exception {
        // Set before open so the first request asks for 6 posts.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.key_limit), "6").commit();
        open(site("moebooru", 0), null, "pale_fox");
        assertEquals(6, ids().length);

        scrollToEnd();
        // The page counter moves to 2 as soon as the scroll asks for more, before the answer
        // arrives.
        assertEquals(2, PostsFragment.getPage(fragment));
        // pale_fox has 8 posts: 6 on page one, 2 on page two, so page three is empty.
        Booru.idleUntil(() -> ids().length == 8);

        scrollToEnd();
        Booru.idleUntil(() -> "No more results".equals(ShadowToast.getTextOfLatestToast()));
        // After the empty page 3, further scrolls send no request, so the page stays 3 and the
        // count stays 8.
        assertEquals(3, PostsFragment.getPage(fragment));
        scrollToEnd();
        assertEquals(3, PostsFragment.getPage(fragment));
        assertEquals(8, ids().length);
    }

    @Test
    public void tapOnTheLoadingRowOpensNothing() throws Exception {
        open(site("moebooru", 0), null, "lantern");
        // Shown as while the next page loads; the grid takes taps only in a focused window.
        PostsFragment.getFooterView(fragment).setVisibility(View.VISIBLE);
        controller.windowFocusChanged(true);
        Booru.tapFooter(PostsFragment.getGridView(fragment), PostsFragment.getFooterView(fragment));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void favouriteChangesTheTile() throws Exception {
        open(site("moebooru", 0), alice("moebooru"), "lantern");
        // Post 0 starts unfavourited. Tapping sets the faved icon and a vote of 3 on the adapter's
        // bean.
        assertEquals(R.drawable.btn_fav, icon(0));
        tile(0).findViewById(R.id.voteButton).performClick();
        Booru.idleUntil(() -> icon(0) == R.drawable.btn_faved && PostsFragment.getAdapter(fragment).getPost(0).getVote() == 3);

        // One server answers every kind, so the danbooru 2 site shows that favourite and takes it back.
        open(site("danbooru2", 2), alice("danbooru2"), "lantern");
        assertEquals(R.drawable.btn_faved, icon(0));
        tile(0).findViewById(R.id.voteButton).performClick();
        // On danbooru 2 the first tap takes the favourite back: the icon returns to btn_fav and
        // the vote becomes 2. The next tap favourites again.
        Booru.idleUntil(() -> icon(0) == R.drawable.btn_fav && PostsFragment.getAdapter(fragment).getPost(0).getVote() == 2);
        tile(0).findViewById(R.id.voteButton).performClick();
        Booru.idleUntil(() -> icon(0) == R.drawable.btn_faved && PostsFragment.getAdapter(fragment).getPost(0).getVote() == 3);
    }

    @Test
    public void favouriteNeedsLoginAndSupport() throws Exception {
        open(site("moebooru", 0), null, "lantern");
        // With no user the vote button answers with a "Require login" toast.
        tile(0).findViewById(R.id.voteButton).performClick();
        assertEquals("Require login", ShadowToast.getTextOfLatestToast());

        open(site("danbooru1", 1), alice("danbooru1"), "lantern");
        // On danbooru 1 the vote button is hidden. performClick still runs its listener, which
        // answers "Not support".
        assertEquals(View.GONE, tile(0).findViewById(R.id.voteButton).getVisibility());
        tile(0).findViewById(R.id.voteButton).performClick();
        assertEquals("Not support", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void safeModeHidesExplicitPostsUntilR18() throws Exception {
        open(site("moebooru", 0), null, "lantern");
        // Each hasThumbnail call advances the clock 100 ms, so the wait ends once tile 0's image
        // arrives. Tile 1, an explicit post, gets no thumbnail and no vote button.
        Booru.idleUntil(() -> hasThumbnail(0));
        assertFalse(hasThumbnail(1));
        assertEquals(View.GONE, tile(1).findViewById(R.id.voteButton).getVisibility());

        // Tapping the hidden post starts no viewer and shows a dialog; its positive button lets
        // explicit posts show, and the thumbnail then loads.
        PostsFragment.getGridView(fragment).performItemClick(tile(1), 1, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        Booru.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Booru.idleUntil(() -> hasThumbnail(1));

        // The same tap now opens PostViewActivity with the action that hands over the PostBean.
        PostsFragment.getGridView(fragment).performItemClick(tile(1), 1, 0);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostViewActivity.class.getName(), view.getComponent().getClassName());
        assertEquals("action_view_post", view.getAction());
    }
}
