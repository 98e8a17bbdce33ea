/*
 * Builds a Volley request that lists posts matching a tag query from a site's /posts.json and maps
 * each raw post onto the app's shared PostBean. The deserializer registered on a fresh Gson parses
 * the reply array with a plain Gson. For each post it converts the creation time to epoch seconds,
 * prefixes the site url onto the file, preview and large-file paths, marks posts the current user
 * has favorited, and rebuilds the tag list from the per-category tag strings. The listener
 * receives a PostListBean of these beans in reply order.
 */
package com.evdator.mbooru.api.danbooru2.api;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.evdator.mbooru.api.danbooru2.bean.RawPostBean;
import com.evdator.mbooru.bean.PostBean;
import com.evdator.mbooru.bean.PostListBean;
import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.bean.TagBean;
import com.evdator.mbooru.bean.UserBean;
import com.evdator.mbooru.toolbox.debug.Log;
import com.evdator.mbooru.toolbox.utils.Utils;
import com.evdator.mbooru.toolbox.volley.GsonRequest;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostsAPI implements com.evdator.mbooru.api.PostsAPI {

    SiteBean site;
    UserBean user;

    public PostsAPI(SiteBean site, UserBean user) {
        this.site = site;
        this.user = user;
    }

    @Override
    public GsonRequest<PostListBean> list(int limit, int page, String tags, Response.Listener<PostListBean> listener, ErrorListener errorListener) {
        // Without a site there is no base url to query or to prefix file paths with, so null is
        // returned and callers must check for it.
        if (site == null) {
            return null;
        }

        Map<String, String> params = new HashMap<>();

        params.put("limit", String.valueOf(limit));
        params.put("page", String.valueOf(page));
        params.put("tags", tags);

        String url = Utils.urlBuilder(site.getSite_url(), "/posts.json", params);

        Log.i(url);

        GsonBuilder builder = new GsonBuilder();



        builder.registerTypeAdapter(PostListBean.class, new JsonDeserializer<PostListBean>() {
            @Override
            public PostListBean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {



                Gson gson = new Gson();
                List<RawPostBean> posts = gson.fromJson(json, new TypeToken<List<RawPostBean>>() {
                }.getType());

                PostListBean result = new PostListBean();

                PostBean postBean;

                List<PostBean> postBeanList = new ArrayList<>();

                for (RawPostBean raw: posts) {
                    postBean = new PostBean();

                    postBean.setId(raw.getId());
                    // created_at is ISO 8601 with an offset; PostBean keeps seconds
                    try {
                        // Dividing by 1000 truncates the milliseconds, so 1500000000999 ms is
                        // stored as 1500000000. On a parse failure setCreated_at is skipped for
                        // that post.
                        postBean.setCreated_at(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").parse(raw.getCreated_at()).getTime() / 1000);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    postBean.setCreator_id(raw.getUploader_id());
                    postBean.setAuthor(raw.getUploader_name());
                    postBean.setSource(raw.getSource());
                    postBean.setMd5(raw.getMd5());
                    postBean.setScore(raw.getScore());
                    postBean.setRating(raw.getRating());
                    postBean.setHas_children(raw.isHas_children());
                    postBean.setParent_id(raw.getParent_id());
                    postBean.setIs_held(raw.isIs_flagged());
                    postBean.setWidth(raw.getImage_width());
                    postBean.setHeight(raw.getImage_height());

                    postBean.setHas_children(raw.isHas_children());

                    postBean.setFile_size(raw.getFile_size());
                    // The reply's paths are appended directly to the site url with no separator
                    // added, so the link is just the two strings joined.
                    postBean.setFile_url(site.getSite_url() + raw.getFile_url());
                    postBean.setPreview_url(site.getSite_url() + raw.getPreview_file_url());
                    // The preview and sample sizes are filled from the full image width and
                    // height, since those are the only dimensions copied from the raw post.
                    postBean.setActual_preview_height(raw.getImage_height());
                    postBean.setActual_preview_width(raw.getImage_width());
                    postBean.setSample_height(raw.getImage_height());
                    postBean.setSample_url(site.getSite_url() + raw.getLarge_file_url());
                    postBean.setSample_width(raw.getImage_width());

                    // fav_string is a space-separated list of "fav:<user id>" tokens, and a whole
                    // token must match, so user 34 matches "fav:12 fav:34" but user 3 does not.
                    // Only a match sets the vote to 3, the score FavoritesAPI.vote treats as a
                    // favorite; otherwise the vote is left untouched.
                    if (user != null && !TextUtils.isEmpty(raw.getFav_string())) {
                        if (Arrays.asList(raw.getFav_string().split(" ")).contains("fav:" + user.getId())){
                            postBean.setVote(3);
                        }
                    }

                    List<TagBean> tags = new ArrayList<>();

                    // general
                    splitTag(tags, raw.getTag_string_general(), 0);
                    // artist
                    splitTag(tags, raw.getTag_string_artist(), 1);
                    // copyright
                    splitTag(tags, raw.getTag_string_copyright(), 3);
                    // character
                    splitTag(tags, raw.getTag_string_character(), 4);

                    // All categories are merged into one list and ordered by TagBean's natural
                    // ordering. Because the sort is stable, the order of the splitTag calls
                    // matters only where that ordering ties.
                    Collections.sort(tags);
                    postBean.setTags(tags);

                    postBeanList.add(postBean);
                }
                result.setPosts(postBeanList);
                return result;
            }

            private void splitTag(List<TagBean> tags, String input, int type) {
                // Null or empty strings add nothing. Otherwise each space-separated token becomes
                // one tag, so "a b" with type 1 adds two tags, a and b, both of type 1.
                if (!TextUtils.isEmpty(input)) {
                    String[] array = input.split(" ");
                    for (String tag: array) {
                        TagBean tagBean = new TagBean();
                        tagBean.setName(tag);
                        tagBean.setType(type);
                        tags.add(tagBean);
                    }
                }
            }
        });

        Gson gson = builder.create();

        return new GsonRequest<>(url, PostListBean.class, gson, listener, errorListener);
    }

}
