/*
 * Builds a request for one page of artists from the configured site's /artist.json. The paging,
 * order and name filters become query parameters. The URL is logged, then handed with the
 * listeners to a GsonRequest. Its custom Gson turns the response's top-level JSON array into an
 * ArtistListBean, so callers get a bean rather than a bare list.
 */
package com.evdator.mbooru.api.moebooru.api;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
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

public class ArtistsAPI implements com.evdator.mbooru.api.ArtistsAPI {

    /**
     * Supplies the base URL; when it is null, list builds nothing and returns null.
     */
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
        // Without a site there is no base URL, so the caller gets null instead of a request and
        // must check for it before using the result.
        if (site == null) return null;

        Map<String, String> params = new HashMap<>();
        params.put("limit", String.valueOf(limit));
        params.put("page", String.valueOf(page));
        params.put("order", order);
        params.put("name", name);

        // The base URL, the endpoint path and the four parameters are joined here; order and name
        // go in exactly as passed.
        String url = Utils.urlBuilder(site.getSite_url(), "/artist.json", params);
        Log.i(url);

        // The response body is a JSON array, but the request is typed to ArtistListBean. Plain
        // Gson would expect an object for that class and fail on the array, so this adapter parses
        // the array and wraps it.
        Gson gson = new GsonBuilder().registerTypeAdapter(ArtistListBean.class,
                new JsonDeserializer<ArtistListBean>() {
                    @Override
                    public ArtistListBean deserialize(
                            JsonElement json, Type typeOfT,
                            JsonDeserializationContext context)
                            throws JsonParseException {
                        ArtistListBean artistListBean = new ArtistListBean();
                        // A fresh Gson with no adapters reads the array as List<ArtistBean>
                        // through the TypeToken, which keeps the element type that a raw List
                        // class would lose.
                        Gson gson = new Gson();
                        List<ArtistBean> artists = gson.fromJson(json,
                                new TypeToken<List<ArtistBean>>() {
                                }.getType());
                        artistListBean.setArtists(artists);
                        return artistListBean;
                    }
                }).create();

        return new GsonRequest<>(url, ArtistListBean.class, gson, listener, errorListener);
    }
}
