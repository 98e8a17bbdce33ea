/*
 * Builds a Volley request that looks up a user on a site's /users.json by login name and yields a
 * UserBean holding the id and name. The deserializer parses the reply array with a plain Gson and
 * picks the first entry whose name equals the requested login exactly. It returns null when no
 * entry matches, so the listener must handle a null user.
 */
package com.evdator.mbooru.api.danbooru2.api;

import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.evdator.mbooru.api.danbooru2.bean.RawUserBean;
import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.bean.UserBean;
import com.evdator.mbooru.toolbox.debug.Log;
import com.evdator.mbooru.toolbox.utils.Utils;
import com.evdator.mbooru.toolbox.volley.GsonRequest;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class UserAPI implements com.evdator.mbooru.api.UserAPI{

    private SiteBean site;

    public UserAPI(SiteBean site) {
        this.site = site;
    }

    @Override
    public GsonRequest<UserBean> list(final String loginName, Response.Listener<UserBean> listener, ErrorListener errorListener) {
        if (site == null) {
            return null;
        }

        Map<String, String> params = new HashMap<>();

        params.put("search[name]", loginName);

        String url = Utils.urlBuilder(site.getSite_url(), "/users.json", params);

        Log.i(url);

        GsonBuilder gsonBuilder = new GsonBuilder();

        gsonBuilder.registerTypeAdapter(UserBean.class, new JsonDeserializer<UserBean>() {
            @Override
            public UserBean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                UserBean result = null;
                Gson gson = new Gson();
                RawUserBean[] beans = gson.fromJson(json, RawUserBean[].class);
                RawUserBean rawUserBean = null;
                for (int i = 0; i < beans.length; i++) {
                    // The comparison is exact and case-sensitive, so a reply holding "Alice" for a
                    // search of "alice" gives no match. Entries checked before the match are
                    // logged with their index.
                    if (beans[i].getName().equals(loginName)) {
                        rawUserBean = beans[i];
                        break;
                    }
                    Log.i(i + beans[i].getName());
                }

                if (rawUserBean == null) {
                    return result;
                }
                // Only the id and login name are set on the new bean, and the rest of the raw user
                // is dropped.
                result = new UserBean();
                result.setId(rawUserBean.getId());
                result.setLogin_name(rawUserBean.getName());
                return result;
            }
        });

        Gson gson = gsonBuilder.create();

        return new GsonRequest<>(url, UserBean.class, gson, listener, errorListener);
    }

}
