/*
 * Builds a request that looks a user up by name at /user/index.json. The reply is decoded by a
 * UserDeserializer given the same name, so only a record with exactly that name becomes the
 * resulting UserBean.
 */
package com.evdator.mbooru.api.danbooru1.api;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.google.gson.GsonBuilder;
import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.bean.UserBean;
import com.evdator.mbooru.toolbox.debug.Log;
import com.evdator.mbooru.toolbox.utils.Utils;
import com.evdator.mbooru.toolbox.volley.GsonRequest;

import java.util.HashMap;
import java.util.Map;

public class UserAPI implements com.evdator.mbooru.api.UserAPI {
    private SiteBean site;

    public UserAPI(SiteBean site) {
        this.site = site;
    }

    @Override
    public GsonRequest<UserBean> list(String name, Listener<UserBean> listener, ErrorListener errorListener) {
        // Without a site there is no base URL, so null is returned.
        if (this.site == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        map.put("name", name);
        String url = Utils.urlBuilder(this.site.getSite_url(), "/user/index.json", map);
        Log.i(url);
        // The same name is passed to both the query and the deserializer. The server may return
        // several users, and the deserializer uses the name to pick the right one.
        return new GsonRequest<>(url, UserBean.class, new GsonBuilder().registerTypeAdapter(UserBean.class, new UserDeserializer(name)).create(), listener, errorListener);
    }
}
