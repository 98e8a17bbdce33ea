/*
 * Builds a Volley request that searches a site's /tags.json by name pattern, category and order,
 * and maps the reply onto the app's shared TagBean. The deserializer registered on a fresh Gson
 * parses the reply array into RawTagBean objects with a plain Gson. It then copies the category,
 * name, id and post count into TagBeans, which it wraps in a TagListBean for the listener.
 */
package com.evdator.mbooru.api.danbooru2.api;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.evdator.mbooru.api.danbooru2.bean.RawTagBean;
import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.bean.TagBean;
import com.evdator.mbooru.bean.TagListBean;
import com.evdator.mbooru.bean.UserBean;
import com.evdator.mbooru.toolbox.debug.Log;
import com.evdator.mbooru.toolbox.utils.Utils;
import com.evdator.mbooru.toolbox.volley.GsonRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TagsAPI implements com.evdator.mbooru.api.TagsAPI {
    private UserBean user;
    private SiteBean site;

    public TagsAPI(SiteBean site, UserBean user) {
        this.site = site;
        this.user = user;
    }

    @Override
    public GsonRequest<TagListBean> list(int limit, int page, String order, int type, String name, Response.Listener<TagListBean> listener, Response.ErrorListener errorListener) {
        // Without a site there is no base url, so null is returned and callers must check for it
        // before queueing.
        if (site == null) {
            return null;
        }

        Map<String, String> params = new HashMap<>();

        params.put("limit", Utils.intToString(limit));
        params.put("page", Utils.intToString(page));
        params.put("search[order]", order);
        // The type argument goes out as the category filter, and the reply's category is stored
        // back into TagBean's type field, so the two share one numbering.
        params.put("search[category]", Utils.intToString(type));
        params.put("search[name_matches]", name);
        params.put("search[name]", "");

        String url = Utils.urlBuilder(site.getSite_url(), "/tags.json", params);

        Log.i(url);

        GsonBuilder builder = new GsonBuilder();

        builder.registerTypeAdapter(TagListBean.class, new JsonDeserializer<TagListBean>() {
            @Override
            public TagListBean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                TagListBean tagListBean = new TagListBean();
                Gson gson = new Gson();
                List<RawTagBean> tags = gson.fromJson(json, new TypeToken<List<RawTagBean>>() {
                }.getType());

                List<TagBean> tagBeanList = new ArrayList<>();
                TagBean tagBean;
                // The reply order is kept, and no sorting or filtering happens here, unlike the
                // tag lists PostsAPI builds.
                for (RawTagBean raw: tags) {
                    tagBean = new TagBean();
                    tagBean.setType(raw.getCategory());
                    tagBean.setName(raw.getName());
                    tagBean.setId(raw.getId());
                    tagBean.setCount(raw.getPost_count());
                    tagBeanList.add(tagBean);
                }
                tagListBean.setTags(tagBeanList);
                return tagListBean;
            }
        });

        Gson gson = builder.create();

        // The request is only built here, and queueing it is up to the caller.
        return new GsonRequest<>(url, TagListBean.class, gson, listener, errorListener);
    }

}
