/*
 * Drives MainActivity and the screens it opens through Robolectric against a local BooruServer.
 * setUp starts the server, clears every stored site and adds one for the server's /moebooru path,
 * so each test begins with that single current site; tearDown destroys every activity built
 * through start before stopping the server. Tests wait on network results with Booru.idleUntil and
 * read fragment internals through static accessors or ReflectionHelpers field names, which must
 * follow any renaming in the app.
 */
package com.evdator.mbooru;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evdator.mbooru.api.APIHelper;
import com.evdator.mbooru.bean.PostBean;
import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.bean.UserBean;
import com.evdator.mbooru.service.SaveService;
import com.evdator.mbooru.toolbox.volley.RequestManager;
import com.evdator.mbooru.ui.BackgroundFragment;
import com.evdator.mbooru.ui.PostsActivity;
import com.evdator.mbooru.ui.PostsFragment;
import com.evdator.mbooru.ui.SettingsActivity;
import com.evdator.mbooru.ui.SettingsFragment;
import com.evdator.mbooru.ui.SiteActivity;
import com.evdator.mbooru.ui.TagsFragment;
import com.google.common.hash.Hashing;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import booru.BooruServer;
import com.evdator.mbooru.ui.NavigationItem;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main window on a stand-in site; the seeded sites are removed first, as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Stored as the site's hash key; Start passes the same string.
     */
    private static final String HASH_KEY = "stand-in-moebooru--your-password--";
    private final MyApplication app = MyApplication.getInstance();
    /**
     * Filled only by start; an activity built any other way is not destroyed in tearDown.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    private BooruServer server;
    private SiteBean site;

    @Before
    public void setUp() throws Exception {
        // The server must be up before useSite, which builds the site's URL from its port.
        server = Booru.start();
        Booru.removeSites();
        site = Booru.useSite(server, "/moebooru", 0, HASH_KEY);
    }

    @After
    public void tearDown() {
        // As on leaving the app: the screens cancel their requests, so none answers in the next test.
        for (ActivityController<?> controller : started)
            controller.destroy();
        server.stop();
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume before the test sees it.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    private MainActivity start() {
        return start(MainActivity.class, null);
    }

    private static Fragment screen(MainActivity activity) {
        return MainActivity.getNavigationFragment(activity).getCurrentFragment();
    }

    private MainActivity startOnPosts() throws Exception {
        final MainActivity activity = start();
        // A non-empty adapter means the first page of posts came back from the server.
        Booru.idleUntil(() -> screen(activity) instanceof PostsFragment
                && PostsFragment.getAdapter((PostsFragment) screen(activity)).getCount() > 0);
        return activity;
    }

    private static void choose(MainActivity activity, int position) {
        ((ListView) activity.findViewById(R.id.list_navigation)).performItemClick(null, position, 0);
        shadowOf(getMainLooper()).idle();
    }

    private static void assertScreen(MainActivity activity, Class<?> type, String title, int searchLock) {
        assertTrue(type.isInstance(screen(activity)));
        assertEquals(title, activity.getActionBar().getTitle());
        // The right drawer holds the search panel that menu_search opens; its lock mode shows
        // whether search can be pulled out on this screen.
        assertEquals(searchLock, MainActivity.getDrawerLayout(activity).getDrawerLockMode(MainActivity.getRightDrawer(activity)));
        // The search menu item is visible exactly on the Posts screen.
        assertEquals(title.equals("Posts"), shadowOf(activity).getOptionsMenu().findItem(R.id.menu_search).isVisible());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures decoded from their bytes
    public void startsOnStandInPostsAndDrawerSwitchesScreens() throws Exception {
        MainActivity activity = startOnPosts();
        Fragment posts = screen(activity);
        assertEquals(site.getSite_url(), PostsFragment.getSite((PostsFragment) posts).getSite_url());
        assertScreen(activity, PostsFragment.class, "Posts", DrawerLayout.LOCK_MODE_UNLOCKED);
        shadowOf(activity).clickMenuItem(R.id.menu_search);
        // The slide moves a frame at a time, as the screen draws.
        DrawerLayout drawers = MainActivity.getDrawerLayout(activity);
        // Each check calls computeScroll once, so idleUntil's rounds play the slide to its end.
        Booru.idleUntil(() -> { drawers.computeScroll(); return drawers.isDrawerOpen(MainActivity.getRightDrawer(activity)); });

        // Position 4 is Tags, which locks the search drawer closed.
        choose(activity, 4);
        assertScreen(activity, TagsFragment.class, "Tags", DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // Switching hides the Posts fragment rather than removing it, which lets the assertSame
        // below find the same instance.
        assertTrue(posts.isHidden());
        ListView drawer = (ListView) activity.findViewById(R.id.list_navigation);
        // A null convertView makes the adapter build a fresh row for the chosen entry, whose label
        // is bold.
        TextView label = (TextView) drawer.getAdapter().getView(4, null, drawer).findViewById(R.id.tv_label);
        assertEquals(Typeface.BOLD, label.getTypeface().getStyle());
        choose(activity, 1);
        // The bold row, used again for an entry that is not chosen, is drawn plain.
        drawer.getAdapter().getView(4, (View) label.getParent(), drawer);
        assertEquals(Typeface.NORMAL, label.getTypeface().getStyle());
        assertSame(posts, screen(activity));
        assertScreen(activity, PostsFragment.class, "Posts", DrawerLayout.LOCK_MODE_UNLOCKED);

        // Position 2 only shows a toast; Posts is still current afterwards.
        choose(activity, 2);
        assertEquals("coming soon!", ShadowToast.getTextOfLatestToast());
        choose(activity, 6);
        // Settings opens an activity instead of a screen, so Posts stays current.
        assertScreen(activity, PostsFragment.class, "Posts", DrawerLayout.LOCK_MODE_UNLOCKED);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records the intent; the activity is started here from it.
        SettingsActivity settings = start(SettingsActivity.class, intent);
        assertEquals(SettingsFragment.class, settings.getFragmentManager().findFragmentById(R.id.settings_root).getClass());
        // With no user logged in, the bundled picture.
        final ImageView background = BackgroundFragment.getImageView((BackgroundFragment)
                settings.getSupportFragmentManager().findFragmentById(R.id.fragment_background));
        // The picture arrives later, so the test waits for a drawable with a decoded bitmap.
        Booru.idleUntil(() -> background.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) background.getDrawable()).getBitmap() != null);
    }

    @Test
    public void siteChosenInSpinnerReachesEveryScreen() throws Exception {
        MainActivity activity = startOnPosts();
        // Each screen is shown once, ending back on Posts, before the second site exists.
        for (int position : new int[]{0, 3, 4, 5, 1})
            choose(activity, position);
        SiteBean other = new SiteBean();
        other.setSite_name("danbooru2");
        other.setSite_url(Booru.url(server, "/danbooru2"));
        other.setSite_type(2);
        // The intent is only queued; idleUntil's runServices performs the insert.
        app.startService(new Intent(app, SaveService.class).setAction("action_add_site").putExtra("extra_site_bean", other));
        final Spinner spinner = (Spinner) activity.findViewById(R.id.spinner_site);
        // The two sites and the add-site footer.
        Booru.idleUntil(() -> spinner.getCount() == 3);
        // Index 1 is the new site, so the app's current site changes to it.
        spinner.setSelection(1);
        Booru.idleUntil(() -> app.getSite().getSite_name().equals("danbooru2"));

        ListView drawer = (ListView) activity.findViewById(R.id.list_navigation);
        // Items 0, 1, 3, 4 and 5 own fragments; 2 and 6 do not, as the toast and the settings
        // activity above show. The search drawer's fragment and the container's fragment are
        // checked as well.
        for (Fragment screen : new Fragment[]{((NavigationItem) drawer.getItemAtPosition(0)).fragment,
                ((NavigationItem) drawer.getItemAtPosition(1)).fragment, ((NavigationItem) drawer.getItemAtPosition(3)).fragment,
                ((NavigationItem) drawer.getItemAtPosition(4)).fragment, ((NavigationItem) drawer.getItemAtPosition(5)).fragment,
                MainActivity.getSearchFragment(activity), activity.getSupportFragmentManager().findFragmentById(R.id.container)}) {
            // PostsFragment names its field mSite and the others site; a rename in the app breaks
            // this lookup.
            SiteBean seen = ReflectionHelpers.getField(screen, screen instanceof PostsFragment ? "mSite" : "site");
            assertEquals(screen.getClass().getSimpleName(), "danbooru2", seen.getSite_name());
        }
    }

    @Test
    public void backTwiceExits() {
        MainActivity activity = start();
        activity.onBackPressed();
        assertEquals("Press once again to exit", ShadowToast.getTextOfLatestToast());
        // 3 s of looper time outlast the exit window, so the next press counts as a first press
        // again.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // A second press inside the window finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void changelogShowsOnFirstStartOnly() {
        start();
        shadowOf(getMainLooper()).idle();
        // Nothing in setUp records a seen version, so the first start shows the changelog.
        assertEquals("Changelog", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
        start();
        shadowOf(getMainLooper()).idle();
        // Still one dialog in all: the second start shows none.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void backgroundIsFirstFavouriteOfLoggedInUser() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(app.getString(R.string.pref_background_key), "1").commit();
        UserBean alice = new UserBean();
        alice.setId(1);
        alice.setLogin_name("alice");
        // The stored password hash is the SHA-1 of a fixed string, written as lowercase hex by
        // HashCode.toString.
        alice.setPassword_hash(Hashing.sha1().hashString("stand-in-moebooru--alice-pass--", StandardCharsets.UTF_8).toString());
        app.startService(new Intent(app, SaveService.class).setAction("action_insert_user")
                .putExtra("extra_site_bean", site).putExtra("extra_user_bean", alice));
        // Stores the user for this site before any screen reads it.
        Booru.runServices();
        // Her favourites reach the cache as the User screen's favourites button shows them.
        final PostsActivity favourites = start(PostsActivity.class,
                new Intent(app, PostsActivity.class).putExtra("extra_tag_set", APIHelper.getFavTags(site, alice)));
        Booru.idleUntil(() -> PostsFragment.getAdapter((PostsFragment) favourites.getSupportFragmentManager()
                .findFragmentById(R.id.container)).getCount() > 0);

        MainActivity activity = start();
        final BackgroundFragment background = (BackgroundFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // The screen size is part of the cache key built below.
        final int width = app.getResources().getDisplayMetrics().widthPixels;
        final int height = app.getResources().getDisplayMetrics().heightPixels;
        Booru.idleUntil(() -> {
            // post is read by field name and stays null until the fragment has chosen one.
            PostBean post = ReflectionHelpers.getField(background, "post");
            Drawable shown = BackgroundFragment.getImageView(background).getDrawable();
            // Identity, not equality: the shown bitmap must be the very one cached under the
            // post's sample URL at screen size.
            return post != null && shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap()
                    == RequestManager.getCache().getBitmap(BackgroundFragment.buildCacheKey(background, post.getSample_url(), width, height));
        });
    }

    @Test
    public void withNoSiteGoesToSiteManagerAndBackOnceOneIsAdded() throws Exception {
        // setUp's site is removed again, leaving none.
        Booru.removeSites();
        final MainActivity activity = start();
        // With no site, MainActivity finishes itself and asks for SiteActivity.
        Booru.idleUntil(activity::isFinishing);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SiteActivity.class.getName(), intent.getComponent().getClassName());
        final SiteActivity sites = start(SiteActivity.class, intent);
        shadowOf(getMainLooper()).idle();
        // The site manager stays open while there is still no site.
        assertFalse(sites.isFinishing());

        // Adding a site while the manager is open makes it finish and start MainActivity.
        Booru.useSite(server, "/moebooru", 0, HASH_KEY);
        Booru.idleUntil(sites::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(sites).getNextStartedActivity().getComponent().getClassName());
    }
}
