/*
 * Builds a Volley request that lists pools from a site's /pools.json and rewrites each pool's
 * timestamps into a short display form. list assembles the query with a fixed date order. A
 * hierarchy adapter on a fresh Gson parses the reply array into PoolBean objects with a plain
 * Gson, then reformats created_at and updated_at in place before wrapping the list in a
 * PoolListBean for the listener.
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
import com.evdator.mbooru.bean.PoolBean;
import com.evdator.mbooru.bean.PoolListBean;
import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.bean.UserBean;
import com.evdator.mbooru.toolbox.debug.Log;
import com.evdator.mbooru.toolbox.utils.Utils;
import com.evdator.mbooru.toolbox.volley.GsonRequest;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class PoolsAPI implements com.evdator.mbooru.api.PoolsAPI{

    private UserBean user;
    private SiteBean site;

    public PoolsAPI(SiteBean site, UserBean user) {
        this.site = site;
        this.user = user;
    }

    @Override
    public GsonRequest<PoolListBean> list(int limit, int page, String name, Response.Listener<PoolListBean> listener, ErrorListener errorListener) {
        // Without a site there is no base url, so null is returned and callers must check for it
        // before queueing.
        if (site == null) {
            return null;
        }

        Map<String, String> params = new HashMap<>();

        params.put("limit", String.valueOf(limit));
        params.put("page", String.valueOf(page));
        params.put("search[name_matches]", name);
        // Results are always ordered by date; the limit, page and name filter come from the caller.
        params.put("search[order]", "date");

        String url = Utils.urlBuilder(site.getSite_url(), "/pools.json", params);

        Log.i(url);

        GsonBuilder gsonBuilder = new GsonBuilder();

        // A hierarchy adapter also applies to any subclass of PoolListBean requested through this
        // Gson, not only to the exact class.
        gsonBuilder.registerTypeHierarchyAdapter(PoolListBean.class, new JsonDeserializer<PoolListBean>() {
            @Override
            public PoolListBean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                Gson gson = new Gson();
                PoolListBean result = new PoolListBean();
                List<PoolBean> pools = gson.fromJson(json, new TypeToken<List<PoolBean>>() {
                }.getType());

                // The formatters are created only when there is something to convert, and an empty
                // reply goes straight into the result.
                if (pools.size() > 0) {
                    SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                    SimpleDateFormat output = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    // The Z marks UTC; the minutes are shown in the device's zone.
                    input.setTimeZone(TimeZone.getTimeZone("UTC"));
                    for (PoolBean pool: pools) {
                        try {
                            // For example, "2014-03-05T10:20:30.000Z" becomes "2014-03-05 10:20"
                            // on a device set to UTC, with the seconds and milliseconds dropped.
                            pool.setCreated_at(output.format(input.parse(pool.getCreated_at())));
                            pool.setUpdated_at(output.format(input.parse(pool.getUpdated_at())));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }

                result.setPools(pools);
                return result;
            }
        });

        Gson gson = gsonBuilder.create();

        return new GsonRequest<>(url, PoolListBean.class, gson, listener, errorListener);
    }

}
