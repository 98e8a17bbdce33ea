/*
 * Builds the Danbooru1 artist list request. Paging, order and name become query parameters on
 * /artist/index.json, and a custom Gson turns the top-level JSON array of the reply into an
 * ArtistListBean. The request is returned unsent, and the listeners receive the parsed list or the
 * error once it runs.
 */
package com.evdator.mbooru.api.danbooru1.api;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.evdator.mbooru.bean.ArtistBean;
import com.evdator.mbooru.bean.ArtistListBean;
import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.bean.UserBean;
import com.evdator.mbooru.toolbox.debug.Log;
import com.evdator.mbooru.toolbox.utils.Utils;
import com.evdator.mbooru.toolbox.volley.GsonRequest;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Artist 对应API
 */
public class ArtistsAPI implements com.evdator.mbooru.api.ArtistsAPI {
    private SiteBean site;
    private UserBean user;

    public ArtistsAPI(SiteBean site, UserBean user) {
        this.site = site;
        this.user = user;
    }

    @Override
    public GsonRequest<ArtistListBean> list(int limit, int page, String order, String name,
                                            Response.Listener<ArtistListBean> listener,
                                            Response.ErrorListener errorListener) {
        GsonRequest<ArtistListBean> request = null;
        // Without a site there is no base URL, so the method returns null instead of a request,
        // and callers must check for it before queueing.
        if (site == null) {
            return null;
        }

        Map<String, String> params = new HashMap<>();
        params.put("limit", String.valueOf(limit));
        params.put("page", String.valueOf(page));
        // order and name go into the map even when null; how a null value is written into the URL
        // is up to Utils.urlBuilder.
        params.put("order", order);
        params.put("name", name);
        String url = Utils.urlBuilder(site.getSite_url(), "/artist/index.json", params);
        Log.i(url);
        Class<ArtistListBean> clazz = ArtistListBean.class;
        // The adapter is registered for ArtistListBean itself because the endpoint answers with a
        // bare array, which Gson's default binding of a bean class rejects since it expects an
        // object. A fresh plain Gson parses the array so this adapter is not re-entered.
        Gson gson = new GsonBuilder().registerTypeAdapter(ArtistListBean.class, new JsonDeserializer<ArtistListBean>() {
            @Override
            public ArtistListBean deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
                ArtistListBean artistListBean = new ArtistListBean();
                List<ArtistBean> artists = new Gson().fromJson(json, new TypeToken<List<ArtistBean>>() {}.getType());
                artistListBean.setArtists(artists);
                return artistListBean;
            }
        }).create();
        request = new GsonRequest<>(url, clazz, gson, listener, errorListener);

        return request;
    }

}
