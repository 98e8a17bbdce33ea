/*
 * Builds the Danbooru1 vote request that scores a post for the signed-in user. It authenticates
 * with the login name and password hash taken from the UserBean.
 */
package com.evdator.mbooru.api.danbooru1.api;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.evdator.mbooru.bean.FavBean;
import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.bean.UserBean;
import com.evdator.mbooru.toolbox.debug.Log;
import com.evdator.mbooru.toolbox.volley.GsonRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>Favorite 对应API
 */
public class FavoritesAPI {
    private SiteBean site;
    private UserBean user;

    public FavoritesAPI(SiteBean site, UserBean user) {
        this.site = site;
        this.user = user;
    }

    public GsonRequest<FavBean> vote(long postId, int score,
                                     Response.Listener<FavBean> listener,
                                     Response.ErrorListener errorListener) {
        GsonRequest<FavBean> request = null;
        // Both site and user are required: the URL needs the site, and the login fields come from
        // the user. If either is missing, the caller gets null.
        if (site == null || user == null) {
            return null;
        }

        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(postId));
        params.put("score", String.valueOf(score));
        params.put("login", user.getLogin_name());
        params.put("password_hash", user.getPassword_hash());
        // Unlike the list requests, this URL has no query string. The parameters, credentials
        // included, go to the GsonRequest overload that takes a map, and the reply is bound
        // straight to FavBean with a plain Gson.
        String url = site.getSite_url() + "/post/vote.json";

        Log.i(url);
        Class<FavBean> clazz = FavBean.class;
        Gson gson = new Gson();
        request = new GsonRequest<>(url, params, clazz, gson, listener, errorListener);

        return request;
    }

}
