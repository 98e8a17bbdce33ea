/*
 * Looks up a Moebooru user by login name and converts the server's user record into the app's
 * UserBean. list puts the name into the query and builds the user.json URL. It also registers an
 * adapter that parses the response as an array of raw users and keeps the first entry whose name
 * equals loginName exactly. It then copies that entry's id, name and blacklisted tags into a
 * UserBean. Blacklisted tags arrive as plain strings and become TagBeans that carry only a name.
 */
package com.evdator.mbooru.api.moebooru.api;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.evdator.mbooru.api.moebooru.bean.RawUserBean;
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

public class UserAPI implements com.evdator.mbooru.api.UserAPI {

    private SiteBean site;

    public UserAPI(SiteBean site) {
        this.site = site;
    }

    @Override
    public GsonRequest<UserBean> list(final String loginName,
                                      Listener<UserBean> listener,
                                      ErrorListener errorListener) {
        // Without a site no URL can be built, so null is returned in place of a request.
        if (site == null) return null;

        Map<String, String> params = new HashMap<String, String>();
        // loginName is final because the adapter below reads it later, when the response is
        // parsed.
        params.put("name", loginName);

        String url = Utils.urlBuilder(site.getSite_url(), "/user.json", params);
        Log.i(url);

        Gson gson = new GsonBuilder().registerTypeAdapter(UserBean.class, new JsonDeserializer<UserBean>() {
            @Override
            public UserBean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                Gson gson = new Gson();
                RawUserBean rawUserBeans[] = gson.fromJson(json, RawUserBean[].class);
                RawUserBean rawUserBean = null;
                // The response can list several users, so only an exact, case-sensitive name match
                // is kept, and the loop stops at the first one.
                for (int i = 0; i < rawUserBeans.length; i++) {
                    if (rawUserBeans[i].getName().equals(loginName)) {
                        rawUserBean = rawUserBeans[i];
                        break;
                    }
                    // Only entries that did not match are logged, each prefixed by its array
                    // index.
                    Log.i(i + rawUserBeans[i].getName());
                }

                // With no matching entry, the adapter yields null, so the parsed result is null
                // rather than an empty UserBean.
                if (rawUserBean == null) return null;

                UserBean userBean = new UserBean();

                List<TagBean> tagBeanList = new ArrayList<TagBean>();
                // Each blacklisted string becomes a TagBean with only its name set, so its other
                // fields keep their defaults.
                for (String blacklisted_tag : rawUserBean.getBlacklisted_tags()) {
                    TagBean tagBean = new TagBean();
                    tagBean.setName(blacklisted_tag);
                    tagBeanList.add(tagBean);
                }
                userBean.setBlacklisted_tags(tagBeanList);
                userBean.setId(rawUserBean.getId());
                userBean.setLogin_name(rawUserBean.getName());

                return userBean;
            }
        }).create();

        return new GsonRequest<UserBean>(url, UserBean.class, gson, listener, errorListener);
    }

}
