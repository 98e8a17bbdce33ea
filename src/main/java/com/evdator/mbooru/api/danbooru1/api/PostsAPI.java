/*
 * Builds, without sending it, a request for a page of posts from /post/index.json. Limit, page and
 * tags always go into the query, and login name and password hash are added when a user is set.
 * The returned GsonRequest decodes the reply through a PostListDeserializer bound to this object.
 */
package com.evdator.mbooru.api.danbooru1.api;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.google.gson.GsonBuilder;
import com.evdator.mbooru.bean.PostListBean;
import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.bean.UserBean;
import com.evdator.mbooru.toolbox.debug.Log;
import com.evdator.mbooru.toolbox.utils.Utils;
import com.evdator.mbooru.toolbox.volley.GsonRequest;

import java.util.HashMap;
import java.util.Map;

public class PostsAPI implements com.evdator.mbooru.api.PostsAPI {
    /**
     * Package-visible so PostListDeserializer can read the site URL.
     */
    SiteBean site;
    private UserBean user;

    public PostsAPI(SiteBean site, UserBean user) {
        this.site = site;
        this.user = user;
    }

    @Override
    public GsonRequest<PostListBean> list(int limit, int page, String tags, Listener<PostListBean> listener, ErrorListener errorListener) {
        // Without a site there is no base URL, so the caller gets null instead of a request.
        if (this.site == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        map.put("limit", String.valueOf(limit));
        map.put("page", String.valueOf(page));
        map.put("tags", tags);
        // Anonymous requests carry only limit, page and tags.
        if (this.user != null) {
            map.put("login", this.user.getLogin_name());
            map.put("password_hash", this.user.getPassword_hash());
        }
        String url = Utils.urlBuilder(this.site.getSite_url(), "/post/index.json", map);
        // The URL holds the password hash when a user is set
        if (this.user == null) {
            Log.i(url);
        }
        // A new Gson is built for each request, with only the PostListBean adapter registered.
        return new GsonRequest<>(url, PostListBean.class, new GsonBuilder().registerTypeAdapter(PostListBean.class, new PostListDeserializer(this)).create(), listener, errorListener);
    }
}
