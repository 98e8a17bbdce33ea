/*
 * Converts a JSON array of raw post records into a PostListBean, copying each record field by
 * field into a PostBean. PostsAPI.list registers it as the Gson adapter for PostListBean and
 * passes itself in, so the site URL can be read when a reply is decoded. That URL is put in front
 * of file, preview and sample paths that are not absolute. The raw array is parsed with a fresh
 * Gson that has no adapters registered.
 */
package com.evdator.mbooru.api.danbooru1.api;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.evdator.mbooru.api.danbooru1.bean.RawPostBean;
import com.evdator.mbooru.bean.PostBean;
import com.evdator.mbooru.bean.PostListBean;
import com.evdator.mbooru.bean.TagBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

class PostListDeserializer implements JsonDeserializer<PostListBean> {
    /**
     * Read on each deserialize call, so relative paths get the site URL held at that moment.
     */
    final PostsAPI api;

    PostListDeserializer(PostsAPI api) {
        this.api = api;
    }

    @Override
    public PostListBean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // The type token supplies the generic List<RawPostBean> type that Gson needs to build
        // typed elements. An empty JSON array yields an empty post list.
        List<RawPostBean> rawPostBeanList = new Gson().fromJson(json, new PostListTypeToken().getType());
        PostListBean postListBean = new PostListBean();
        List<PostBean> postBeanList = new ArrayList<>();
        for (RawPostBean rawPostBean : rawPostBeanList) {
            PostBean postBean = new PostBean();
            postBean.setId(rawPostBean.getId());
            // created_at arrives as a keyed object whose "s" entry holds the value as a string,
            // e.g. "42" becomes 42L; a missing or non-numeric entry makes Long.valueOf throw
            // NumberFormatException.
            postBean.setCreated_at(Long.valueOf(rawPostBean.getCreated_at().get("s")));
            postBean.setCreator_id(rawPostBean.getCreator_id());
            postBean.setAuthor(rawPostBean.getAuthor());
            postBean.setChange(rawPostBean.getChange());
            postBean.setSource(rawPostBean.getSource());
            postBean.setMd5(rawPostBean.getMd5());
            postBean.setScore(rawPostBean.getScore());
            postBean.setRating(rawPostBean.getRating());
            postBean.setHas_children(rawPostBean.isHas_children());
            postBean.setParent_id(rawPostBean.getParent_id());
            postBean.setStatus(rawPostBean.getStatus());
            postBean.setWidth(rawPostBean.getWidth());
            postBean.setHeight(rawPostBean.getHeight());
            postBean.setHas_children(rawPostBean.isHas_children());
            postBean.setFile_size(rawPostBean.getFile_size());
            // contains is used, not startsWith, so "http" anywhere in the value marks it as
            // absolute and keeps it as is. Otherwise the site URL is prepended by plain
            // concatenation, e.g. site URL S and path /data/a.jpg give S/data/a.jpg, with no slash
            // added or removed.
            if (rawPostBean.getFile_url().contains("http")) {
                postBean.setFile_url(rawPostBean.getFile_url());
            } else {
                postBean.setFile_url(this.api.site.getSite_url() + rawPostBean.getFile_url());
            }
            postBean.setPreview_height(rawPostBean.getPreview_height());
            if (rawPostBean.getFile_url().contains("http")) {
                postBean.setPreview_url(rawPostBean.getPreview_url());
            } else {
                postBean.setPreview_url(this.api.site.getSite_url() + rawPostBean.getPreview_url());
            }
            postBean.setPreview_width(rawPostBean.getPreview_width());
            // The actual preview size starts out equal to the size the server reports.
            postBean.setActual_preview_height(rawPostBean.getPreview_height());
            postBean.setActual_preview_width(rawPostBean.getPreview_width());
            postBean.setSample_height(rawPostBean.getSample_height());
            if (rawPostBean.getFile_url().contains("http")) {
                postBean.setSample_url(rawPostBean.getSample_url());
            } else {
                postBean.setSample_url(this.api.site.getSite_url() + rawPostBean.getSample_url());
            }
            postBean.setSample_width(rawPostBean.getSample_width());
            List<TagBean> tagBeanList = new ArrayList<>();
            // Tags come as one space-separated string, e.g. "a b" gives two TagBeans named a and
            // b. Because the split is on a single space, two spaces in a row yield an extra tag
            // with an empty name.
            for (String tag : rawPostBean.getTags().split(" ")) {
                TagBean tagBean = new TagBean();
                tagBean.setName(tag);
                tagBean.setType(2);
                tagBeanList.add(tagBean);
            }
            postBean.setTags(tagBeanList);
            postBeanList.add(postBean);
        }
        // Posts keep the server's order.
        postListBean.setPosts(postBeanList);
        return postListBean;
    }
}
