/*
 * Builds requests for the tag listing at /tag/index.json. The short list overload passes -1 for id
 * and after_id and an empty name_pattern to the full overload. That overload writes every argument
 * into the query map, logs the URL, and returns a GsonRequest whose Gson decodes the reply with
 * TagListDeserializer.
 */
package com.evdator.mbooru.api.danbooru1.api;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.google.gson.GsonBuilder;
import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.bean.TagListBean;
import com.evdator.mbooru.bean.UserBean;
import com.evdator.mbooru.toolbox.debug.Log;
import com.evdator.mbooru.toolbox.utils.Utils;
import com.evdator.mbooru.toolbox.volley.GsonRequest;

import java.util.HashMap;
import java.util.Map;

public class TagsAPI implements com.evdator.mbooru.api.TagsAPI {
    private SiteBean site;
    private UserBean user;

    public TagsAPI(SiteBean site, UserBean user) {
        this.site = site;
        this.user = user;
    }

    @Override
    public GsonRequest<TagListBean> list(int limit, int page, String order, int type, String name, Listener<TagListBean> listener, ErrorListener errorListener) {
        return list(limit, page, order, type, -1L, -1, name, "", listener, errorListener);
    }

    /**
     * Every argument becomes a query entry, placeholders included. No entry is dropped before the
     * URL is built, and no user credentials are added.
     */
    public GsonRequest<TagListBean> list(int limit, int page, String order, int type, long id, int after_id, String name, String name_pattern, Listener<TagListBean> listener, ErrorListener errorListener) {
        // No site means no base URL, so null is returned and nothing is logged.
        if (this.site == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        map.put("limit", Utils.intToString(limit));
        map.put("page", Utils.intToString(page));
        map.put("order", order);
        map.put("type", Utils.intToString(type));
        map.put("id", Utils.intToString(id));
        map.put("after_id", Utils.intToString(after_id));
        map.put("name", name);
        map.put("name_pattern", name_pattern);
        String url = Utils.urlBuilder(this.site.getSite_url(), "/tag/index.json", map);
        Log.i(url);
        return new GsonRequest<>(url, TagListBean.class, new GsonBuilder().registerTypeAdapter(TagListBean.class, new TagListDeserializer()).create(), listener, errorListener);
    }
}
