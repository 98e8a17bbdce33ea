/*
 * Drives PostViewActivity through Robolectric against a local BooruServer started for each test.
 * use inserts a site, reads it back so it carries its database id, and makes it current with an
 * optional user. fetch asks the post API for one post by id and waits for the answer, giving the
 * PostBean that open passes in the grid's intent. Tests then switch pager pages through the action
 * bar and wait with Booru.idleUntil for asynchronous loads. Only then do they check views, toasts,
 * dialogs, started intents, the download manager's queue or rows in the content provider.
 */
package com.evdator.mbooru.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdator.mbooru.Booru;
import com.evdator.mbooru.MyApplication;
import com.evdator.mbooru.R;
import com.evdator.mbooru.api.APIHelper;
import com.evdator.mbooru.bean.CommentBean;
import com.evdator.mbooru.bean.PostBean;
import com.evdator.mbooru.bean.PostListBean;
import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.bean.TagBean;
import com.evdator.mbooru.bean.UserBean;
import com.evdator.mbooru.processor.SiteProcessor;
import com.evdator.mbooru.provider.Contract;
import com.evdator.mbooru.toolbox.volley.RequestManager;
import com.google.common.hash.Hashing;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;

import booru.BooruServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The post viewer against the stand-in server, opened with the intents the grid and the parent
 * link send.
 */
@RunWith(RobolectricTestRunner.class)
public class PostViewActivityTest {
    /**
     * Package name that installDownloads registers and enables or disables; the dialog test
     * expects it again in the settings intent's package: URI.
     */
    private static final String DOWNLOADS = "com.android.providers.downloads";
    private BooruServer server;
    private Context app;

    @Before
    public void setUp() throws Exception {
        server = Booru.start();
        app = RuntimeEnvironment.getApplication();
        // Images are handed on at once, not after a delay the paused test clock never reaches.
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Adds a site on the stand-in, reads it back with its id and makes it current. */
    private SiteBean use(String kind, int type, UserBean user) {
        SiteBean site = new SiteBean();
        site.setSite_name("Stand-in " + kind);
        site.setSite_url(Booru.url(server, "/" + kind));
        site.setSite_type(type);
        site.setHash_key("stand-in-" + kind + "--your-password--");
        new SiteProcessor(app).insert(site);
        // The inserted bean has no id yet, so it is read back by name and rebuilt with fromCursor
        // to get the site_id that later provider queries filter on.
        Cursor c = app.getContentResolver().query(Contract.Site.CONTENT_URI, null, "site_name = ?",
                new String[]{site.getSite_name()}, null);
        // Each test uses a kind at most once, so the name matches the one row just inserted and
        // the first row is the right one.
        c.moveToFirst();
        site = new SiteProcessor(app).fromCursor(c);
        c.close();
        // user may be null for anonymous browsing; the favourite tests pass one so the viewer and
        // API calls act as that login.
        MyApplication.getInstance().setSiteState(site, user);
        return site;
    }

    /**
     * Login with id 1. Callers pass the credential the site kind takes: a SHA-1 hex digest for
     * moebooru, a plain API key for danbooru 2.
     */
    private static UserBean alice(String passwordHash) {
        UserBean user = new UserBean();
        user.setId(1);
        user.setLogin_name("alice");
        user.setPassword_hash(passwordHash);
        return user;
    }

    private PostBean fetch(SiteBean site, UserBean user, long id) throws Exception {
        // A one-element array lets the listener lambda store the answer, since a lambda can only
        // capture effectively final locals.
        final PostListBean[] answer = new PostListBean[1];
        // Searches with the tag id:<id> so exactly that post comes back. The error listener does
        // nothing, so a failed request leaves answer null and the wait below never succeeds.
        RequestManager.addRequest(APIHelper.getPostAPI(site, user).list(1, 1, "id:" + id,
                response -> answer[0] = response, error -> { }));
        Booru.idleUntil(() -> answer[0] != null);
        // get(0) assumes the server found the post; an empty list throws here.
        return answer[0].getPosts().get(0);
    }

    private PostViewActivity open(Intent intent) {
        // setup() runs create, start, resume and visible, so the returned activity has its views
        // laid out.
        return Robolectric.buildActivity(PostViewActivity.class, intent).setup().get();
    }

    private PostViewActivity open(PostBean post) {
        // action_view_post with extra_post_bean hands over a post already held, so the viewer
        // needs no fetch by id; the parent test uses the fetch action instead.
        return open(new Intent(app, PostViewActivity.class).setAction("action_view_post")
                .putExtra("extra_post_bean", post));
    }

    /** Chooses a page from the action bar's list, as the user does. */
    private PostViewActivity page(PostViewActivity activity, int page) throws Exception {
        // Selecting through the action bar list goes through the same listener as the user. The
        // wait lasts until the pager has actually moved, because the switch is not immediate.
        activity.getActionBar().setSelectedNavigationItem(page);
        Booru.idleUntil(() -> PostViewActivity.getPager(activity).getCurrentItem() == page);
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void postFromGridShowsSampleAndStats() throws Exception {
        SiteBean site = use("moebooru", 0, null);
        PostViewActivity activity = open(fetch(site, null, 1));
        ImageView image = (ImageView) activity.findViewById(R.id.post_view_image);
        // The sample image arrives asynchronously, so the test waits for a drawable before
        // measuring its bitmap.
        Booru.idleUntil(() -> image.getDrawable() != null);
        // The stand-in draws samples at most 800 wide; the file is 1200 wide.
        assertEquals(800, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());

        assertEquals("1", text(activity, R.id.stats_id));
        assertEquals("1200 X 900", text(activity, R.id.stats_size));
        assertEquals("s", text(activity, R.id.stats_rating));
        // Post 1 has no parent, so the parent row is hidden; post 6 in the next test has one.
        assertEquals(View.GONE, activity.findViewById(R.id.stats_parent_id_container).getVisibility());
        assertEquals("#1", PostViewActivity.getFirstTitle(activity));
        // The page titles on the dark action bar are light.
        ArrayList<View> titles = new ArrayList<>();
        // The title is found by its text "#1". A luminance above 0.5 means its colour is nearer
        // white than black.
        activity.getWindow().getDecorView().findViewsWithText(titles, "#1", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(Color.luminance(((TextView) titles.get(0)).getCurrentTextColor()) > 0.5f);
    }

    @Test
    public void parentLinkFetchesTheParentById() throws Exception {
        SiteBean site = use("moebooru", 0, null);
        PostViewActivity child = open(fetch(site, null, 6));
        // The parent link does not carry a PostBean: it starts a viewer with the fetch action and
        // only the parent id, 5.
        child.findViewById(R.id.stats_parent_id).performClick();
        Intent intent = shadowOf(child).getNextStartedActivity();
        assertEquals("action_fetch_view_post", intent.getAction());
        assertEquals(5L, intent.getLongExtra("extra_post_id", 0));

        // The answer comes before the pager has made its pages; they read it when they are made.
        ActivityController<PostViewActivity> controller = Robolectric.buildActivity(PostViewActivity.class, intent).create();
        Booru.idleUntil(() -> controller.get().getPost() != null);
        PostViewActivity parent = controller.start().resume().visible().get();
        Booru.idleUntil(() -> "5".equals(text(parent, R.id.stats_id)));
        assertEquals(5, parent.getPost().getId());
        assertEquals("#5", PostViewActivity.getFirstTitle(parent));

        // The server has no post 999, so the viewer ends with a "No such post" toast and hides the
        // progress bar rather than leaving it shown.
        PostViewActivity missing = open(new Intent(app, PostViewActivity.class)
                .setAction("action_fetch_view_post").putExtra("extra_post_id", 999L));
        Booru.idleUntil(() -> "No such post".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, missing.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void tagsPageSavesSearchesAndOpensPosts() throws Exception {
        SiteBean site = use("moebooru", 0, null);
        // Pager index 2 is the tags page.
        PostViewActivity activity = page(open(fetch(site, null, 1)), 2);
        GridView grid = (GridView) activity.findViewById(R.id.post_tags_grid);
        // Post 1 has five tags; waiting for five children means every row is laid out. The row is
        // then found by name because the shown code does not fix the tag order.
        Booru.idleUntil(() -> grid.getChildCount() == 5);
        int row = -1;
        for (int i = 0; i < 5; i++) {
            if ("ink_brush".equals(((TagBean) grid.getAdapter().getItem(i)).getName())) row = i;
        }
        // ink_brush is an artist tag (type 1).
        TextView name = (TextView) grid.getChildAt(row).findViewById(R.id.tag_name);
        assertEquals(0xFFC62828, name.getCurrentTextColor());

        // The search button saves ink_brush and the exclude button saves -ink_brush. Only the
        // later toast is checked, but both rows must reach the provider.
        grid.getChildAt(row).findViewById(R.id.tag_search_button).performClick();
        grid.getChildAt(row).findViewById(R.id.tag_exclude_button).performClick();
        assertEquals("「-ink_brush」 has been added to search list", ShadowToast.getTextOfLatestToast());
        // Runs the queued service work so both inserts reach the Search table before it is
        // queried.
        Booru.runServices();
        Cursor c = app.getContentResolver().query(Contract.Search.CONTENT_URI, null,
                "site = ? AND name IN ('ink_brush', '-ink_brush')", new String[]{"" + site.getSite_id()}, null);
        assertEquals(2, c.getCount());
        c.close();

        // A tap on the row itself, unlike its buttons, opens PostsActivity with a set holding just
        // this tag.
        grid.performItemClick(grid.getChildAt(row), row, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.evdator.mbooru.ui.PostsActivity", intent.getComponent().getClassName());
        assertEquals(Collections.singleton("ink_brush"), intent.getSerializableExtra("extra_tag_set"));
    }

    /** The comments page's view; the other pages hold views with the same ids. */
    private View commentsPage(PostViewActivity activity) throws Exception {
        page(activity, 3);
        // activity.findViewById could return a same-id view from another page, so the view of the
        // PostCommentsFragment itself is returned.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PostCommentsFragment) return fragment.getView();
        }
        // Reached only if switching to page 3 made no PostCommentsFragment.
        throw new AssertionError("no comments page");
    }

    /**
     * Opens the post on a new site of that kind and type, then waits until loading ends. It ends
     * the same way whether the page shows a list, the empty view or the retry view.
     */
    private View comments(String kind, int type, long post) throws Exception {
        View page = commentsPage(open(fetch(use(kind, type, null), null, post)));
        Booru.idleUntil(() -> page.findViewById(R.id.loadingView).getVisibility() == View.GONE);
        return page;
    }

    @Test
    public void commentsLoadForMoebooruAndDanbooru1Only() throws Exception {
        // Post 1 on moebooru has two comments, and the first is bob's, with the creation time
        // shown to the minute.
        ListView list = (ListView) comments("moebooru", 0, 1).findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        CommentBean first = (CommentBean) list.getAdapter().getItem(0);
        assertEquals("bob", first.getCreator());
        assertEquals("2014-01-03 10:00", first.getCreated_at());
        assertEquals("Lovely sky.", first.getBody());

        // The danbooru 1 path, type 1, gives post 5 two comments as well.
        assertEquals(2, ((ListView) comments("danbooru1", 1, 5).findViewById(R.id.list)).getAdapter().getCount());

        // Danbooru 2 has no comments API.
        assertEquals(View.VISIBLE, comments("danbooru2", 2, 1).findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void failedCommentsOfferRetry() throws Exception {
        // The post comes from the moebooru path. Then a type 0 site on the danbooru2 path becomes
        // current, so the viewer opened next asks that address for comments, and that request
        // fails.
        PostBean post = fetch(use("moebooru", 0, null), null, 1);
        // A moebooru site whose address answers no comments.
        use("danbooru2", 0, null);
        View page = commentsPage(open(post));
        View retry = page.findViewById(R.id.retryView);
        Booru.idleUntil(() -> retry.getVisibility() == View.VISIBLE);
        // A retry shows the loading view at once; the second failure then brings the retry view
        // back, and the final wait checks that.
        retry.performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.loadingView).getVisibility());
        Booru.idleUntil(() -> retry.getVisibility() == View.VISIBLE);
    }

    /**
     * Registers a package under DOWNLOADS with the PackageManager shadow and sets its enabled
     * state. It also marks external storage as mounted for the download target.
     */
    private void installDownloads(int state) {
        PackageInfo info = new PackageInfo();
        info.packageName = DOWNLOADS;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = DOWNLOADS;
        shadowOf(app.getPackageManager()).installPackage(info);
        // Flags of 0 keep the default behaviour for the setting change.
        app.getPackageManager().setApplicationEnabledSetting(DOWNLOADS, state, 0);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void downloadIsEnqueuedUnderPicturesAppSite() throws Exception {
        // COMPONENT_ENABLED_STATE_DEFAULT leaves the download manager usable, so the click should
        // enqueue directly.
        installDownloads(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT);
        PostViewActivity activity = open(fetch(use("moebooru", 0, null), null, 1));
        activity.findViewById(R.id.file_download_button).performClick();

        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // One click enqueues exactly one request, whose URI is the post's file_url.
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertEquals(activity.getPost().getFile_url(), request.getUri().toString());
        // The site name set by use becomes a folder under Pictures/mBooru. The path is passed as
        // the failure message so a mismatch prints it.
        assertTrue(request.getDestination().getPath(),
                request.getDestination().getPath().endsWith("/Pictures/mBooru/Stand-in moebooru/1_file.png"));
    }

    @Test
    public void disabledDownloadManagerAsksToEnableIt() throws Exception {
        // With the package disabled by the user, a download click shows a dialog instead of
        // enqueuing anything.
        installDownloads(PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER);
        PostViewActivity activity = open(fetch(use("moebooru", 0, null), null, 1));
        activity.findViewById(R.id.sample_download_button).performClick();
        Booru.idleUntil(() -> ShadowDialog.getLatestDialog() != null);

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Booru.idleUntil(() -> true);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The positive button opens the app details screen for the downloads package, and the
        // queue stays empty.
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:" + DOWNLOADS, intent.getDataString());
        assertEquals(0, shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }

    /**
     * Picks the vote menu item, then waits until the post's vote reaches expected: 3 after
     * favouriting, 2 locally after taking a favourite back.
     */
    private void vote(PostViewActivity activity, int expected) throws Exception {
        shadowOf(activity).clickMenuItem(R.id.menu_post_vote);
        Booru.idleUntil(() -> activity.getPost().getVote() == expected);
    }

    @Test
    public void favouriteItemChangesTheVoteOnMoebooru() throws Exception {
        // The SHA-1 hex digest of a string built from the site kind is the credential the moebooru
        // site is given here.
        UserBean alice = alice(Hashing.sha1()
                .hashString("stand-in-moebooru--alice-pass--", StandardCharsets.UTF_8).toString());
        SiteBean site = use("moebooru", 0, alice);
        PostViewActivity activity = open(fetch(site, alice, 2));
        // Post 2 is not yet alice's favourite, so the item offers Favourite.
        assertEquals("Favourite", PostViewActivity.getVoteItem(activity).getTitle().toString());

        vote(activity, 3);
        // Fetching again reads the vote back from the server, proving it was stored there and not
        // only on the local bean.
        assertEquals(3, fetch(site, alice, 2).getVote());
        // The menu title is refreshed separately from the vote field, so it gets its own wait.
        Booru.idleUntil(() -> "Unfavourite".equals(PostViewActivity.getVoteItem(activity).getTitle().toString()));
    }

    @Test
    public void favouriteItemTakesTheFavouriteBackOnDanbooru2() throws Exception {
        UserBean alice = alice("alice-api-key");
        SiteBean site = use("danbooru2", 2, alice);
        PostViewActivity activity = open(fetch(site, alice, 1));
        // On danbooru 2, post 1 starts as a favourite, so the item offers Unfavourite.
        assertEquals("Unfavourite", PostViewActivity.getVoteItem(activity).getTitle().toString());

        // After the favourite is taken back, the local bean reads 2 while the server's copy reads
        // 0.
        vote(activity, 2);
        assertEquals(0, fetch(site, alice, 1).getVote());
    }
}
