/*
 * Builds Volley requests that fetch a page of artists from a site's /artists.json and turn the
 * reply into the app's shared artist beans. list assembles the query, then registers a custom
 * deserializer on a fresh Gson, so the request hands the listener an ArtistListBean instead of the
 * raw array the site returns. The deserializer parses the array into RawArtistBean objects with a
 * plain Gson and copies only the id, the name and the url strings across.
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
import com.google.gson.reflect.TypeToken;
import com.evdator.mbooru.api.danbooru2.bean.RawArtistBean;
import com.evdator.mbooru.bean.ArtistBean;
import com.evdator.mbooru.bean.ArtistListBean;
import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.bean.UserBean;
import com.evdator.mbooru.toolbox.debug.Log;
import com.evdator.mbooru.toolbox.utils.Utils;
import com.evdator.mbooru.toolbox.volley.GsonRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArtistsAPI implements com.evdator.mbooru.api.ArtistsAPI{

    private UserBean user;
    private SiteBean site;

    public ArtistsAPI(SiteBean site, UserBean user) {
        this.site = site;
        this.user = user;
    }

    @Override
    public GsonRequest<ArtistListBean> list(int limit, int page, String order, String name, Response.Listener<ArtistListBean> listener, ErrorListener errorListener) {
        // Without a site there is no base url, so the caller gets null instead of a request and
        // must check for it before queueing.
        if (site == null) {
            return null;
        }

        Map<String, String> params = new HashMap<>();

        params.put("limit", String.valueOf(limit));
        params.put("page", String.valueOf(page));
        params.put("search[order]", order);
        params.put("search[name]", name);

        String url = Utils.urlBuilder(site.getSite_url(), "/artists.json", params);

        Log.i(url);

        GsonBuilder builder = new GsonBuilder();

        // The reply body is a bare JSON array, so this adapter, keyed on the target class,
        // receives the whole array and builds the wrapper itself.
        builder.registerTypeAdapter(ArtistListBean.class, new JsonDeserializer<ArtistListBean>() {
            @Override
            public ArtistListBean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                ArtistListBean result = new ArtistListBean();
                Gson gson = new Gson();
                List<RawArtistBean> artistBeans = gson.fromJson(json, new TypeToken<List<RawArtistBean>>() {
                }.getType());
                List<ArtistBean> artistBeanList = new ArrayList<>();
                ArtistBean artistBean;
                for (RawArtistBean raw: artistBeans) {
                    artistBean = new ArtistBean();
                    artistBean.setId(raw.getId());
                    artistBean.setName(raw.getName());
                    List<String> list = new ArrayList<String>();
                    // Each url entry is an object, and only its "url" key is kept, so
                    // [{"url":"a"},{"url":"b"}] becomes ["a","b"]; an entry without that key adds
                    // null.
                    for (int i = 0; i < raw.getUrls().size(); i++) {
                        Map<String, String> urlEntry = raw.getUrls().get(i);
                        list.add(urlEntry.get("url"));
                    }
                    artistBean.setUrls(list);
                    artistBeanList.add(artistBean);
                }
                result.setArtists(artistBeanList);
                return result;
            }
        });

        Gson gson = builder.create();

        // The request is only built here, and queueing it, and so sending it, is up to the caller.
        return new GsonRequest<>(url, ArtistListBean.class, gson, listener, errorListener);
    }

}
