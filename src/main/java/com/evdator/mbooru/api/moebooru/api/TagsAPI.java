/*
 * Builds Volley requests for a Moebooru site's tag list endpoint. The full list method puts every
 * filter into a query map and builds a URL from it under the site's base address. It then pairs
 * that URL with a Gson that wraps the bare JSON array of tags the endpoint returns into a
 * TagListBean. The shorter list overload supplies fixed values for the filters it does not take
 * and delegates to the full method. The returned request is not added to any queue here, so the
 * caller must do that.
 */
package com.evdator.mbooru.api.moebooru.api;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.bean.TagBean;
import com.evdator.mbooru.bean.TagListBean;
import com.evdator.mbooru.bean.UserBean;
import com.evdator.mbooru.toolbox.debug.Log;
import com.evdator.mbooru.toolbox.utils.Utils;
import com.evdator.mbooru.toolbox.volley.GsonRequest;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TagsAPI implements com.evdator.mbooru.api.TagsAPI {

    /**
     * When this is null, every list call returns null instead of a request.
     */
    private SiteBean site;
    private UserBean user;

    public TagsAPI(SiteBean site, UserBean user) {
        this.site = site;
        this.user = user;
    }

    public GsonRequest<TagListBean> list(int limit, int page, String order, int type, long id, int after_id, String name, String name_pattern, Listener<TagListBean> listener, ErrorListener errorListener) {
        // Without a site there is no base URL, so callers get null and must check for it before
        // queuing.
        if (site == null) return null;

        Map<String, String> params = new HashMap<String, String>();
        params.put("limit", Utils.intToString(limit));
        params.put("page", Utils.intToString(page));
        params.put("order", order);
        params.put("type", Utils.intToString(type));
        params.put("id", Utils.intToString(id));
        params.put("after_id", Utils.intToString(after_id));
        params.put("name", name);
        params.put("name_pattern", name_pattern);

        //api url
        String url = Utils.urlBuilder(site.getSite_url(), "/tag.json", params);
        Log.i(url);

        //fix different json format
        Type jsonType = new TypeToken<List<TagBean>>(){}.getType();

        // The endpoint answers with a JSON array rather than an object, so this adapter parses the
        // whole element as List<TagBean> with a plain Gson and stores it in a new TagListBean; a
        // response of two tag objects becomes one bean holding a two-element list.
        Gson gson = new GsonBuilder().registerTypeAdapter(TagListBean.class, new JsonDeserializer<TagListBean>() {
            @Override
            public TagListBean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                TagListBean tagListBean = new TagListBean();

                Gson gson = new Gson();
                List<TagBean> tagBeanList = gson.fromJson(json, jsonType);

                tagListBean.setTags(tagBeanList);

                return tagListBean;
            }
        }).create();

        return new GsonRequest<TagListBean>(url, TagListBean.class, gson, listener, errorListener);
    }

    @Override
    public GsonRequest<TagListBean> list(int limit, int page, String order, int type, String name, Listener<TagListBean> listener, ErrorListener errorListener) {
        // Passes -1 for id and after_id and an empty name_pattern; these still go through the same
        // conversion and into the query map like real filters.
        return list(limit, page, order, type, -1, -1, name, "", listener, errorListener);
    }
}
