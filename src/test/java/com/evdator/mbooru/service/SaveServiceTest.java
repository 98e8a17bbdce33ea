/*
 * Exercises the save service's actions end to end: each test builds an intent carrying the current
 * site bean, pushes it through a Parcel round trip, hands it straight to onHandleIntent, and then
 * queries the content provider to see which rows were written or removed. setUp must run first,
 * because it stores a site and reads it back so that the bean carries the id the provider
 * assigned, which every later intent and selection uses. Posts, tags, artists, pools, searches and
 * the user are all keyed by that site id. The last test covers the purge of stale cached rows,
 * which is driven by the stored sync time.
 */
package com.evdator.mbooru.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;

import com.evdator.mbooru.bean.ArtistBean;
import com.evdator.mbooru.bean.ArtistListBean;
import com.evdator.mbooru.bean.PoolBean;
import com.evdator.mbooru.bean.PoolListBean;
import com.evdator.mbooru.bean.PostBean;
import com.evdator.mbooru.bean.PostListBean;
import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.bean.TagBean;
import com.evdator.mbooru.bean.TagListBean;
import com.evdator.mbooru.bean.UserBean;
import com.evdator.mbooru.processor.PostProcessor;
import com.evdator.mbooru.processor.SiteProcessor;
import com.evdator.mbooru.processor.UserProcessor;
import com.evdator.mbooru.provider.Contract;
import com.evdator.mbooru.toolbox.utils.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/**
 * SaveService's actions, sent as parcelled intents as the system would, checked in the provider.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveServiceTest {
    /**
     * Built through Robolectric so it can serve as the context for the processors. Intents reach
     * it by a direct call to onHandleIntent, which runs synchronously, so assertions can follow
     * each send.
     */
    private SaveService service;
    private ContentResolver resolver;
    /**
     * Replaced in setUp by the copy read back from the provider. intent() always attaches whatever
     * this field holds, so the sites test reassigns it before removing the site.
     */
    private SiteBean site;

    @Before
    public void setUp() {
        service = Robolectric.buildIntentService(SaveService.class).create().get();
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        site = new SiteBean();
        site.setSite_name("local");
        site.setSite_url("http://127.0.0.1:8080");
        // The site added here has no id yet; reading it back on the next line is what gives later
        // selections a real site id.
        send(intent("action_add_site"));
        site = siteNamed("local");
    }

    /**
     * Every intent built here carries the site bean so the service knows which site's rows to
     * touch; the check-data intents are built without it.
     */
    private Intent intent(String action) {
        return new Intent(action).putExtra("extra_site_bean", site);
    }

    /**
     * Writing the intent to a Parcel and rebuilding it means every extra, beans and HashSet
     * included, must survive marshalling as it would between processes.
     */
    private void send(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds to the start; otherwise createFromParcel would read past the written data.
        parcel.setDataPosition(0);
        service.onHandleIntent(Intent.CREATOR.createFromParcel(parcel));
        parcel.recycle();
    }

    /**
     * Gives null when no row has that name, which the sites test relies on after a rename or a
     * removal.
     */
    private SiteBean siteNamed(String name) {
        Cursor c = resolver.query(Contract.Site.CONTENT_URI, null, "site_name = ?", new String[]{name}, null);
        c.moveToFirst();
        SiteBean found = new SiteProcessor(service).fromCursor(c);
        c.close();
        return found;
    }

    /**
     * Most tests check only the number of matching rows. Selection arguments are strings, so
     * numeric columns are compared with their string forms, such as "3".
     */
    private int count(Uri uri, String selection, String... args) {
        Cursor c = resolver.query(uri, null, selection, args, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    private static TagBean tag(String name, int type) {
        TagBean tag = new TagBean();
        tag.setName(name);
        tag.setType(type);
        return tag;
    }

    private static PostBean post(long id, String rating) {
        PostBean post = new PostBean();
        post.setId(id);
        post.setRating(rating);
        post.setSample_url("http://127.0.0.1:8080/s" + id + ".jpg");
        post.setTags(new ArrayList<TagBean>(Arrays.asList(tag("a", 0), tag("b", 1))));
        return post;
    }

    /**
     * The tag set is given as b then a. deleteFlag decides whether rows already stored for that
     * site and query are dropped before the new posts go in.
     */
    private Intent posts(boolean deleteFlag, PostBean... posts) {
        PostListBean list = new PostListBean();
        list.setPosts(Arrays.asList(posts));
        return intent("action_insert_posts").putExtra("extra_post_list_bean", list)
                .putExtra("extra_tag_set", new HashSet<String>(Arrays.asList("b", "a")))
                .putExtra("extra_delete_flag", deleteFlag);
    }

    @Test
    public void posts() {
        String site = String.valueOf(this.site.getSite_id());
        send(posts(false, post(1, "s"), post(2, "e")));
        send(posts(false, post(3, "q")));
        // Two inserts without the delete flag add up, 2 posts plus 1 giving 3, all stored under
        // the query written as a JSON array with a before b.
        assertEquals(3, count(Contract.Post.CONTENT_URI, "site = ? AND query = ?", site, "[\"a\",\"b\"]"));
        assertEquals(1, count(Contract.Post.CONTENT_URI, "site = ? AND rating = ?", site, "e"));

        // With the delete flag set, the three earlier posts are replaced, which is why only one
        // row is left below.
        send(posts(true, post(1, "s")));
        PostBean changed = post(1, "s");
        changed.setVote(3);
        // The update raises the vote from 0 to 3, while the stored sample URL and tag list stay as
        // they were inserted.
        send(intent("action_update_post").putExtra("extra_post_bean", changed));
        Cursor c = resolver.query(Contract.Post.CONTENT_URI, null, "site = ?", new String[]{site}, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        PostBean stored = new PostProcessor(service).fromCursor(c);
        c.close();
        assertEquals(3, stored.getVote());
        assertEquals("http://127.0.0.1:8080/s1.jpg", stored.getSample_url());
        // Index 1 is b, so the tags come back in the order the post held them.
        assertEquals("b", stored.getTags().get(1).getName());

        // Deleting by the same tag set removes every post the site had, since all were stored
        // under that query.
        send(intent("action_delete_posts").putExtra("extra_tag_set", new HashSet<String>(Arrays.asList("a", "b"))));
        assertEquals(0, count(Contract.Post.CONTENT_URI, "site = ?", site));
    }

    @Test
    public void tagsArtistsAndPools() {
        String site = String.valueOf(this.site.getSite_id());
        TagListBean tags = new TagListBean();
        tags.setTags(Arrays.asList(tag("a", 0), tag("b", 3)));
        send(intent("action_insert_tags").putExtra("extra_tag_list_bean", tags).putExtra("extra_query", "q"));
        // Of the two tags only b has type 3, so exactly 1 row matches.
        assertEquals(1, count(Contract.Tag.CONTENT_URI, "site = ? AND query = ? AND type = ?", site, "q", "3"));

        ArtistBean artist = new ArtistBean();
        artist.setName("art");
        artist.setUrls(Arrays.asList("http://127.0.0.1:8080/art"));
        ArtistListBean artists = new ArtistListBean();
        artists.setArtists(Arrays.asList(artist));
        send(intent("action_insert_artists").putExtra("extra_artist_list_bean", artists)
                .putExtra("extra_artist_tag", "ar"));
        // Artists are stored as JSON, so their URL list is found with a LIKE match on that column.
        assertEquals(1, count(Contract.Artist.CONTENT_URI, "site = ? AND query = ? AND json LIKE ?",
                site, "ar", "%http://127.0.0.1:8080/art%"));

        PoolBean pool = new PoolBean();
        pool.setId(9);
        PoolListBean pools = new PoolListBean();
        pools.setPools(Arrays.asList(pool));
        send(intent("action_insert_pools").putExtra("extra_pool_list_bean", pools).putExtra("extra_query", "p"));
        assertEquals(1, count(Contract.Pool.CONTENT_URI, "site = ? AND query = ?", site, "p"));

        // Tags and artists are deleted with no query extra, while pools are deleted with theirs;
        // the three counts together must come to 0.
        send(intent("action_delete_tags"));
        send(intent("action_delete_artists"));
        send(intent("action_delete_pools").putExtra("extra_query", "p"));
        assertEquals(0, count(Contract.Tag.CONTENT_URI, "site = ?", site)
                + count(Contract.Artist.CONTENT_URI, "site = ?", site)
                + count(Contract.Pool.CONTENT_URI, "site = ?", site));
    }

    @Test
    public void userAndSearches() {
        String site = String.valueOf(this.site.getSite_id());
        UserBean user = new UserBean();
        user.setId(7);
        user.setLogin_name("alice");
        user.setPassword_hash("hash");
        user.setBlacklisted_tags(Arrays.asList(tag("x", 0)));
        send(intent("action_insert_user").putExtra("extra_user_bean", user));
        // The user read back for this site must equal the one sent, blacklisted tags included;
        // after the delete, the lookup gives null.
        assertEquals(user, new UserProcessor(service).query(site));
        send(intent("action_delete_user"));
        assertNull(new UserProcessor(service).query(site));

        // The saved search is matched by the tag bean's name, so deleting an equal bean removes
        // the row.
        send(intent("action_insert_search").putExtra("extra_tag_bean", tag("blue", 2)));
        assertEquals(1, count(Contract.Search.CONTENT_URI, "site = ? AND name = ?", site, "blue"));
        send(intent("action_delete_search").putExtra("extra_tag_bean", tag("blue", 2)));
        assertEquals(0, count(Contract.Search.CONTENT_URI, "site = ?", site));
    }

    @Test
    public void sites() {
        SiteBean edited = new SiteBean();
        edited.setSite_name("edited");
        edited.setSite_url("http://127.0.0.1:8081");
        edited.setSite_type(SiteBean.SITE_TYPE_DANBOORU2);
        // The edited bean travels as extra_new_site_bean next to the old one. The row keeps its id
        // while its name and URL change, and the old name no longer matches any row.
        send(intent("action_update_site").putExtra("extra_new_site_bean", edited));
        SiteBean stored = siteNamed("edited");
        assertEquals(site.getSite_id(), stored.getSite_id());
        assertEquals("http://127.0.0.1:8081", stored.getSite_url());
        assertNull(siteNamed("local"));

        // The stored copy is needed so that the remove intent names the edited site.
        site = stored;
        send(intent("action_remove_site"));
        assertNull(siteNamed("edited"));
    }

    @Test
    public void checkDataPurgesCacheAfterThreeDays() {
        String site = String.valueOf(this.site.getSite_id());
        send(posts(false, post(1, "s")));
        // Three days is 3 × 86 400 000 = 259 200 000 ms. This sync time is 200 000 ms short of
        // that, so nothing is purged.
        PrefUtils.setSyncTime(service, System.currentTimeMillis() - 259000000L);
        send(new Intent("action_check_data"));
        assertEquals(1, count(Contract.Post.CONTENT_URI, "site = ?", site));

        // This one is 100 000 ms past three days. The check drops the site's posts, keeps the site
        // row, and resets the sync time to now, which is asserted within 1000 ms.
        PrefUtils.setSyncTime(service, System.currentTimeMillis() - 259300000L);
        send(new Intent("action_check_data"));
        assertEquals(0, count(Contract.Post.CONTENT_URI, "site = ?", site));
        assertEquals(1, count(Contract.Site.CONTENT_URI, "_id = ?", site));
        assertEquals(System.currentTimeMillis(), PrefUtils.getSyncTime(service), 1000);
    }
}
