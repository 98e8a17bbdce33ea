/*
 * Feeds canned JSON bodies to the requests that each site type's APIs build, and checks the beans
 * they produce. parse runs a request's parseNetworkResponse on a bare response, so only the
 * parsing step is tested and no network is involved. The moebooru, danbooru1 and danbooru2 tests
 * each cover posts, tags and users, plus pools and comments where shown, and bring out how field
 * names, URLs, favourites and tag types differ between the formats. The last test fixes the
 * default time zone to check that dates are shifted into it.
 */
package com.evdator.mbooru.toolbox.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.android.volley.NetworkResponse;
import com.evdator.mbooru.api.APIHelper;
import com.evdator.mbooru.bean.PoolBean;
import com.evdator.mbooru.bean.PostBean;
import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.bean.TagBean;
import com.evdator.mbooru.bean.TagListBean;
import com.evdator.mbooru.bean.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.TimeZone;

/**
 * Each site type's post list, tag list and user lookup, parsed by the requests the APIs build.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiParseTest {

    private static SiteBean site(int type) {
        SiteBean site = new SiteBean();
        site.setSite_url("http://127.0.0.1:8080");
        site.setSite_type(type);
        return site;
    }

    /**
     * Single quotes in the literals become double quotes, so the JSON can be written without
     * escapes. The response is built from the body alone, with no headers, and only its parsed
     * result is returned.
     */
    private static <T> T parse(GsonRequest<T> request, String json) throws Exception {
        return request.parseNetworkResponse(new NetworkResponse(json.replace('\'', '"').getBytes("UTF-8"))).result;
    }

    /**
     * Renders tags as "name:type" separated by spaces, so order and type are checked in one
     * string, for example "b:1 a:0".
     */
    private static String names(List<TagBean> tags) {
        StringBuilder b = new StringBuilder();
        for (TagBean tag : tags) b.append(tag.getName()).append(':').append(tag.getType()).append(' ');
        return b.toString().trim();
    }

    @Test
    public void moebooru() throws Exception {
        SiteBean site = site(SiteBean.SITE_TYPE_MOEBOORU);
        // The body mixes a tags string with a votes map and a tag-type map. Post 1 gets a vote of
        // 3 and post 2, absent from the map, gets 0. The tags keep the order of the string and
        // take their types from the map.
        List<PostBean> posts = parse(APIHelper.getPostAPI(site, null).list(20, 1, "", null, null),
                "{'posts':[{'id':1,'created_at':1388579696,'rating':'s','file_url':'http://h/f.jpg','tags':'b a'},"
                        + "{'id':2,'rating':'e','tags':'a'}],'votes':{'1':3},'tags':{'a':0,'b':1}}").getPosts();
        assertEquals(2, posts.size());
        assertEquals(1388579696L, posts.get(0).getCreated_at());
        assertEquals("http://h/f.jpg", posts.get(0).getFile_url());
        assertEquals(3, posts.get(0).getVote());
        assertEquals(0, posts.get(1).getVote());
        assertEquals("b:1 a:0", names(posts.get(0).getTags()));

        TagListBean tags = parse(APIHelper.getTagsAPI(site).list(20, 1, "count", -1, "blue*", null, null),
                "[{'id':5,'name':'blue_sky','count':12,'type':0}]");
        assertEquals("blue_sky", tags.getTags().get(0).getName());
        assertEquals(12, tags.getTags().get(0).getCount());
        // A body whose Content-Type names no charset is read as UTF-8.
        assertEquals("caf\u00e9", parse(APIHelper.getTagsAPI(site).list(20, 1, "count", -1, "caf*", null, null),
                "[{'id':6,'name':'caf\u00e9'}]").getTags().get(0).getName());

        // The match is exact and case-sensitive; a user without a blacklist gets an empty one.
        String users = "[{'id':7,'name':'Alice','blacklisted_tags':['x']},{'id':8,'name':'alice'}]";
        // The two users differ only in case. Looking up alice picks id 8 with an empty blacklist,
        // and Alice picks the one whose blacklist holds x.
        UserBean user = parse(APIHelper.getUserAPI(site).list("alice", null, null), users);
        assertEquals(8, user.getId());
        assertEquals(0, user.getBlacklisted_tags().size());
        assertEquals("x", parse(APIHelper.getUserAPI(site).list("Alice", null, null), users)
                .getBlacklisted_tags().get(0).getName());
        // A name that matches no user gives null.
        assertNull(parse(APIHelper.getUserAPI(site).list("bob", null, null), users));

        // Dates keep their minutes: the milliseconds are not read as seconds.
        PoolBean pool = parse(APIHelper.getPoolsAPI(site).list(20, 1, "", null, null),
                "[{'id':1,'created_at':'2014-01-01T12:34:56.789Z','updated_at':'2014-01-02T01:02:03.004Z'}]")
                .getPools().get(0);
        assertEquals("2014-01-01 12:34", pool.getCreated_at());
        assertEquals("2014-01-02 01:02", pool.getUpdated_at());
        assertEquals("2014-01-01 12:34", parse(new com.evdator.mbooru.api.moebooru.api.CommentsAPI(site, null)
                .list(1, null, null), "[{'body':'hi','created_at':'2014-01-01T12:34:56.789Z'}]")
                .getComments().get(0).getCreated_at());
    }

    @Test
    public void danbooru1() throws Exception {
        SiteBean site = site(SiteBean.SITE_TYPE_DANBOORU1);
        // Danbooru 1 sends created_at as an object whose s field holds seconds, and its relative
        // file paths are prefixed with the site URL.
        PostBean post = parse(APIHelper.getPostAPI(site, null).list(20, 1, "", null, null),
                "[{'id':3,'created_at':{'json_class':'Time','s':1388579696,'n':0},'rating':'q','file_url':'/data/f.jpg',"
                        + "'preview_url':'/data/p.jpg','sample_url':'/data/s.jpg','preview_width':150,'tags':'x y'}]")
                .getPosts().get(0);
        assertEquals(1388579696L, post.getCreated_at());
        assertEquals("http://127.0.0.1:8080/data/f.jpg", post.getFile_url());
        assertEquals("http://127.0.0.1:8080/data/p.jpg", post.getPreview_url());
        assertEquals("http://127.0.0.1:8080/data/s.jpg", post.getSample_url());
        assertEquals(150, post.getActual_preview_width());
        // No tag types come with these posts, so both tags get type 2.
        assertEquals("x:2 y:2", names(post.getTags()));

        TagListBean tags = parse(APIHelper.getTagsAPI(site).list(20, 1, "count", -1, "x", null, null),
                "[{'id':1,'name':'x','count':3,'type':4}]");
        assertEquals("x:4", names(tags.getTags()));

        // Here the blacklist comes from a field named blacklisted rather than blacklisted_tags.
        UserBean user = parse(APIHelper.getUserAPI(site).list("bob", null, null),
                "[{'id':9,'name':'bob','blacklisted':['z']}]");
        assertEquals(9, user.getId());
        assertEquals("z", user.getBlacklisted_tags().get(0).getName());
    }

    @Test
    public void danbooru2() throws Exception {
        SiteBean site = site(SiteBean.SITE_TYPE_DANBOORU2);
        // The result lists carol2 before carol; the exact name wins, giving id 7.
        UserBean user = parse(APIHelper.getUserAPI(site).list("carol", null, null),
                "[{'id':70,'name':'carol2'},{'id':7,'name':'carol'}]");
        assertEquals(7, user.getId());
        assertEquals("carol", user.getLogin_name());

        // created_at is stored in seconds; tags are sorted by type, then name.
        PostBean post = parse(APIHelper.getPostAPI(site, user).list(20, 1, "", null, null),
                "[{'id':4,'created_at':'2014-01-01T12:34:56.789-05:00','file_url':'/data/f.jpg',"
                        + "'preview_file_url':'/data/p.jpg','large_file_url':'/data/s.jpg','image_width':100,"
                        + "'fav_string':'fav:3 fav:7','tag_string_general':'z_tag a_tag','tag_string_artist':'art',"
                        + "'tag_string_character':'chr','tag_string_copyright':''}]").getPosts().get(0);
        // The offset -05:00 puts the instant five hours (18 000 s) after the same clock time in
        // UTC: 1388579696 + 18000 = 1388597696, with the milliseconds dropped.
        assertEquals(1388597696L, post.getCreated_at());
        // The fav string holds fav:7, matching this user's id 7, so the post counts as voted with
        // 3.
        assertEquals(3, post.getVote());
        // Another user's id that begins with this one's is not this user's favourite.
        assertEquals(0, parse(APIHelper.getPostAPI(site, user).list(20, 1, "", null, null),
                "[{'id':5,'created_at':'2014-01-01T12:34:56.789Z','fav_string':'fav:70'}]").getPosts().get(0).getVote());
        // large_file_url becomes the sample URL, and image_width becomes the preview width.
        assertEquals("http://127.0.0.1:8080/data/s.jpg", post.getSample_url());
        assertEquals(100, post.getActual_preview_width());
        assertEquals("a_tag:0 z_tag:0 art:1 chr:4", names(post.getTags()));

        // Danbooru 2 calls the count post_count and the type category.
        TagListBean tags = parse(APIHelper.getTagsAPI(site).list(20, 1, "count", -1, "t*", null, null),
                "[{'id':1,'name':'t','post_count':5,'category':3}]");
        assertEquals("t:3", names(tags.getTags()));
        assertEquals(5, tags.getTags().get(0).getCount());

        assertEquals("2014-01-01 12:34", parse(APIHelper.getPoolsAPI(site).list(20, 1, "", null, null),
                "[{'id':1,'created_at':'2014-01-01T12:34:56.789Z','updated_at':'2014-01-01T12:34:56.789Z'}]")
                .getPools().get(0).getCreated_at());
    }

    @Test
    public void utcDatesAreShownInTheDeviceZone() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Tokyo is UTC+9 with no daylight saving, so 12:34 UTC must show as 21:34 for every site
        // type checked.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        try {
            String pools = "[{'id':1,'created_at':'2014-01-01T12:34:56.789Z','updated_at':'2014-01-01T12:34:56.789Z'}]";
            String comments = "[{'body':'hi','created_at':'2014-01-01T12:34:56.789Z'}]";
            for (int type : new int[]{SiteBean.SITE_TYPE_MOEBOORU, SiteBean.SITE_TYPE_DANBOORU2})
                assertEquals("2014-01-01 21:34", parse(APIHelper.getPoolsAPI(site(type)).list(20, 1, "", null, null), pools)
                        .getPools().get(0).getCreated_at());
            assertEquals("2014-01-01 21:34", parse(new com.evdator.mbooru.api.moebooru.api.CommentsAPI(
                    site(SiteBean.SITE_TYPE_MOEBOORU), null).list(1, null, null), comments).getComments().get(0).getCreated_at());
            assertEquals("2014-01-01 21:34", parse(new com.evdator.mbooru.api.danbooru1.api.CommentsAPI(
                    site(SiteBean.SITE_TYPE_DANBOORU1), null).list(1, null, null), comments).getComments().get(0).getCreated_at());
        } finally {
            // Restored in finally, so a failed assertion does not leave later tests in Tokyo time.
            TimeZone.setDefault(zone);
        }
    }
}
