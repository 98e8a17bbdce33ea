/*
 * Builds Volley string requests that add a post to, or remove it from, the logged-in user's
 * favorites on a site. vote picks between the two by score: fav POSTs to /favorites with the post
 * id, and unfav DELETEs /favorites/<id>. Both send the login name and password hash as query
 * parameters, and both return null unless a site and a user are set.
 */
package com.evdator.mbooru.api.danbooru2.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.toolbox.StringRequest;
import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.bean.UserBean;
import com.evdator.mbooru.toolbox.debug.Log;
import com.evdator.mbooru.toolbox.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class FavoritesAPI{

    private SiteBean site;
    private UserBean user;

    public FavoritesAPI(SiteBean site, UserBean user) {
        this.site = site;
        this.user = user;
    }

    public StringRequest vote(long id, int score, Response.Listener<String> listener, ErrorListener errorListener) {

        StringRequest request = null;

        // Only a score of exactly 3 favorites the post, and any other value, including 0 or a
        // negative, removes it, so vote(5, 3, ...) POSTs and vote(5, 0, ...) DELETEs.
        if (score == 3) {
            request = fav(id, listener, errorListener);
        } else {
            request = unfav(id, listener, errorListener);
        }


        return request;
    }

    public StringRequest fav(long id, Response.Listener<String> listener, ErrorListener errorListener) {
        // The credentials come from the user bean, so without one there is nothing to sign the
        // request with, and callers get null and must check for it.
        if (site == null || user == null) {
            return null;
        }

        Map<String, String> favBeanMap = new HashMap<>();

        favBeanMap.put("post_id", String.valueOf(id));

        favBeanMap.put("login", user.getLogin_name());
        favBeanMap.put("api_key", user.getPassword_hash());

        String url = Utils.urlBuilder(site.getSite_url(), "/favorites", favBeanMap);

        // the full url carries the api key, so only the endpoint is logged
        Log.i(site.getSite_url() + "/favorites");

        return new StringRequest(Request.Method.POST, url, listener, errorListener);
    }

    public StringRequest unfav(long id, Response.Listener<String> listener, ErrorListener errorListener) {
        if (site == null || user == null) {
            return null;
        }

        String favRequestString = "";

        // The post id goes into the path here, unlike fav, which sends it as a parameter; id 42
        // gives "/favorites/42".
        favRequestString += "/favorites";
        favRequestString += "/";
        favRequestString += String.valueOf(id);

        Map<String, String> favBeanMap = new HashMap<>();

        favBeanMap.put("login", user.getLogin_name());
        favBeanMap.put("api_key", user.getPassword_hash());

        String url = Utils.urlBuilder(site.getSite_url(), favRequestString, favBeanMap);

        // the full url carries the api key, so only the endpoint is logged
        Log.i(site.getSite_url() + favRequestString);

        return new StringRequest(Request.Method.DELETE, url, listener, errorListener);
    }
}
