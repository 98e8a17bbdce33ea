/*
 * Builds the post-list request against /post.json. Paging, the tag search and flags that ask for
 * tags and votes are sent, plus login and password hash when a user is set. The deserializer reads
 * the response object into a RawPostListBean: a post list plus side maps of votes and tag types.
 * It copies each raw post into a PostBean, attaching the vote found for the post's id and one
 * TagBean per tag with its type taken from the tag map. Posts keep the order in which they
 * arrived.
 */
package com.evdator.mbooru.api.moebooru.api;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.evdator.mbooru.api.moebooru.bean.RawPostBean;
import com.evdator.mbooru.api.moebooru.bean.RawPostListBean;
import com.evdator.mbooru.bean.PostBean;
import com.evdator.mbooru.bean.PostListBean;
import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.bean.TagBean;
import com.evdator.mbooru.bean.UserBean;
import com.evdator.mbooru.toolbox.debug.Log;
import com.evdator.mbooru.toolbox.utils.Utils;
import com.evdator.mbooru.toolbox.volley.GsonRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostsAPI implements com.evdator.mbooru.api.PostsAPI {

    private SiteBean site;
    private UserBean user;

    public PostsAPI(SiteBean site, UserBean user) {
        this.site = site;
        this.user = user;
    }

    @Override
    public GsonRequest<PostListBean> list(int limit, int page, String tags,
                                          Response.Listener<PostListBean> listener,
                                          Response.ErrorListener errorListener) {
        // Without a site there is no base URL, so the caller gets null instead of a request.
        if (site == null) return null;

        Map<String, String> params = new HashMap<>();
        params.put("limit", String.valueOf(limit));
        params.put("page", String.valueOf(page));
        params.put("tags", tags);
        // These three flags go with the object-shaped response that the deserializer reads. That
        // object holds the posts and the tag and vote maps, not a bare array.
        params.put("api_version", "2");
        params.put("include_tags", "1");
        params.put("include_votes", "1");

        // Credentials are added only for a logged-in user; anonymous requests carry neither key.
        if (user != null) {
            params.put("login", user.getLogin_name());
            params.put("password_hash", user.getPassword_hash());
        }

        String url = Utils.urlBuilder(site.getSite_url(), "/post.json", params);
        // Keep the password hash out of the log
        Map<String, String> logParams = new HashMap<>(params);
        logParams.remove("password_hash");
        Log.i(Utils.urlBuilder(site.getSite_url(), "/post.json", logParams));

        Gson gson = new GsonBuilder().registerTypeAdapter(PostListBean.class,
                new JsonDeserializer<PostListBean>() {
                    @Override
                    public PostListBean deserialize(
                            JsonElement json, Type typeOfT,
                            JsonDeserializationContext context)
                            throws JsonParseException {
                        // A plain Gson without the PostListBean adapter parses the whole object
                        // into RawPostListBean.
                        Gson gson = new Gson();
                        RawPostListBean rawPostListBean = gson.fromJson(json, RawPostListBean.class);
                        List<RawPostBean> posts = rawPostListBean.getPosts();

                        PostListBean postListBean = new PostListBean();

                        List<PostBean> postBeanList = new ArrayList<>();

                        // Each raw post is copied field by field into a new PostBean, and the
                        // output list is added to in the same order.
                        for (RawPostBean post : posts) {
                            PostBean bean = new PostBean();
                            bean.setId(post.getId());
                            bean.setCreated_at(post.getCreated_at());
                            bean.setCreator_id(post.getCreator_id());
                            bean.setAuthor(post.getAuthor());
                            bean.setChange(post.getChange());
                            bean.setSource(post.getSource());
                            bean.setMd5(post.getMd5());
                            bean.setScore(post.getScore());
                            bean.setRating(post.getRating());
                            bean.setHas_children(post.isHas_children());
                            bean.setParent_id(post.getParent_id());
                            bean.setIs_held(post.isIs_held());
                            bean.setIs_shown_in_index(post.isIs_shown_in_index());
                            bean.setStatus(post.getStatus());
                            bean.setWidth(post.getWidth());
                            bean.setHeight(post.getHeight());
                            bean.setHas_children(post.isHas_children());
                            bean.setFile_size(post.getFile_size());
                            bean.setFile_url(post.getFile_url());

                            bean.setPreview_height(post.getPreview_height());
                            bean.setPreview_url(post.getPreview_url());
                            bean.setPreview_width(post.getPreview_width());

                            bean.setActual_preview_height(post.getActual_preview_height());
                            bean.setActual_preview_width(post.getActual_preview_width());

                            bean.setJpeg_height(post.getJpeg_height());
                            bean.setJpeg_url(post.getJpeg_url());
                            bean.setJpeg_width(post.getJpeg_width());
                            bean.setJpeg_file_size(post.getJpeg_file_size());

                            bean.setSample_file_size(post.getSample_file_size());
                            bean.setSample_height(post.getSample_height());
                            bean.setSample_url(post.getSample_url());
                            bean.setSample_width(post.getSample_width());

                            // The votes map is looked up by post id; a post with no entry keeps
                            // PostBean's default vote.
                            if (rawPostListBean.getVotes().get(bean.getId()) != null)
                                bean.setVote(rawPostListBean.getVotes().get(bean.getId()));

                            // The tags come as one space-separated string, split below into
                            // separate names.
                            String tags = post.getTags();

                            List<TagBean> tagBeanList = new ArrayList<>();

                            // Example: "blue_sky cloud" yields two TagBeans named "blue_sky" and
                            // "cloud", in the order they appear in the string.
                            for (String tag : tags.split(" ")) {
                                TagBean tagBean = new TagBean();
                                tagBean.setName(tag);
                                // The type comes from the response's tag map; a name missing from
                                // the map leaves the TagBean's type at its default.
                                if (rawPostListBean.getTags().get(tag) != null)
                                    tagBean.setType(rawPostListBean.getTags().get(tag));
                                tagBeanList.add(tagBean);
                            }

                            bean.setTags(tagBeanList);

                            postBeanList.add(bean);
                        }

                        postListBean.setPosts(postBeanList);

                        return postListBean;
                    }
                }).create();

        // The request is typed to PostListBean, so the response body passes through the adapter
        // registered above.
        return new GsonRequest<>(url, PostListBean.class, gson, listener, errorListener);
    }
}
