/*
 * Builds the two favorite-related requests for a post. list reads which users favorited a post
 * from /favorite/list_users.json and splits the names into a list. vote sends a score for a post
 * to /post/vote.json along with the user's login and password hash. list needs only a site, while
 * vote needs both a site and a user; a missing one makes the method return null.
 */
package com.evdator.mbooru.api.moebooru.api;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.evdator.mbooru.bean.FavBean;
import com.evdator.mbooru.bean.FavUserListBean;
import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.bean.UserBean;
import com.evdator.mbooru.toolbox.debug.Log;
import com.evdator.mbooru.toolbox.utils.Utils;
import com.evdator.mbooru.toolbox.volley.GsonRequest;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class FavoritesAPI {

    private SiteBean site;
    private UserBean user;

    public FavoritesAPI(SiteBean site, UserBean user) {
        this.site = site;
        this.user = user;
    }

    public GsonRequest<FavUserListBean> list(final long pid,
                                             Response.Listener<FavUserListBean> listener,
                                             Response.ErrorListener errorListener) {
        // Reading favorites needs no login, so only the site is checked.
        if (site == null) return null;

        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(pid));

        String url = Utils.urlBuilder(site.getSite_url(), "/favorite/list_users.json", params);
        Log.i(url);

        Gson gson = new GsonBuilder().registerTypeAdapter(FavUserListBean.class,
                new JsonDeserializer<FavUserListBean>() {
                    @Override
                    public FavUserListBean deserialize(
                            JsonElement json, Type typeOfT,
                            JsonDeserializationContext context)
                            throws JsonParseException {
                        // The names arrive as one comma-separated string in the favorited_users
                        // field of a JSON object, not as a JSON array.
                        String fav_users = json.getAsJsonObject().get("favorited_users").getAsString();
                        Log.i(fav_users);

                        FavUserListBean listBean = new FavUserListBean();
                        // Example: "x,y,z" becomes the list [x, y, z]; an empty string gives a
                        // one-element list holding "". Arrays.asList returns a fixed-size list, so
                        // callers cannot add or remove entries.
                        listBean.setFavorited_users(Arrays.asList(fav_users.split(",")));
                        return listBean;
                    }
                }).create();

        return new GsonRequest<>(url, FavUserListBean.class, gson, listener, errorListener);
    }

    public GsonRequest<FavBean> vote(final long pid, final int score,
                                     Response.Listener<FavBean> listener,
                                     Response.ErrorListener errorListener) {
        // Voting needs credentials, so without a user no request is built and null comes back.
        if (site == null || user == null) return null;

        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(pid));
        params.put("score", String.valueOf(score));
        // Login and password hash go into the params map, not the URL, so the URL logged below
        // carries neither.
        params.put("login", user.getLogin_name());
        params.put("password_hash", user.getPassword_hash());

        // No query string is built here; the params map goes to the GsonRequest constructor that
        // takes params instead.
        String url = site.getSite_url() + "/post/vote.json";
        Log.i(url);

        // No adapter is registered, so the response maps straight onto FavBean's fields.
        Gson gson = new Gson();
        return new GsonRequest<>(url, params,
                FavBean.class, gson, listener, errorListener);
    }
}
