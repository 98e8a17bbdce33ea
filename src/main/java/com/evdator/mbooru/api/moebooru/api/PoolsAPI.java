/*
 * Builds pool requests. list pages through /pool.json with a query filter and uses a hierarchy
 * adapter to turn the top-level array into a PoolListBean. Along the way it rewrites each pool's
 * created_at and updated_at from UTC timestamps into local "yyyy-MM-dd HH:mm" strings. show
 * fetches one pool from /pool/show.json and maps the response straight onto PoolBean, leaving its
 * dates as sent. Both methods return null when no site is set.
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

public class PoolsAPI implements com.evdator.mbooru.api.PoolsAPI {

    private SiteBean site;
    private UserBean user;

    public PoolsAPI(SiteBean site, UserBean user) {
        this.site = site;
        this.user = user;
    }

    @Override
    public GsonRequest<PoolListBean> list(int limit, int page, String query,
                                          Response.Listener<PoolListBean> listener,
                                          Response.ErrorListener errorListener) {
        // Without a site there is no base URL, so null is returned instead of a request.
        if (site == null) return null;

        Map<String, String> params = new HashMap<>();
        params.put("limit", String.valueOf(limit));
        params.put("page", String.valueOf(page));
        params.put("query", query);
        String url = Utils.urlBuilder(site.getSite_url(), "/pool.json", params);
        Log.i(url);

        // A hierarchy adapter also covers subclasses of PoolListBean, so a request typed to a
        // subclass goes through the same wrapping.
        Gson gson = new GsonBuilder().registerTypeHierarchyAdapter(PoolListBean.class,
                new JsonDeserializer<PoolListBean>() {
                    @Override
                    public PoolListBean deserialize(
                            JsonElement json, Type typeOfT,
                            JsonDeserializationContext context)
                            throws JsonParseException {
                        PoolListBean poolListBean = new PoolListBean();
                        Gson gson = new Gson();
                        // A fresh Gson without adapters reads the bare array; the TypeToken keeps
                        // PoolBean as the element type.
                        List<PoolBean> pools = gson.fromJson(json,
                                new TypeToken<List<PoolBean>>() {
                                }.getType());
                        // With no pools the formatters are skipped and an empty list is wrapped as
                        // is.
                        if (pools.size() > 0) {
                            // The quoted 'Z' is a literal, so the UTC zone set just below decides
                            // how the parsed time is read.
                            SimpleDateFormat DateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                            // This formatter has no zone set and prints in the device's default
                            // zone.
                            SimpleDateFormat TimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            // The Z marks UTC; the minutes are shown in the device's zone.
                            DateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                            for (PoolBean pool: pools) {
                                try {
                                    // Example: "2014-01-02T23:45:10.000Z" is 23:45 UTC; on a
                                    // device at UTC-5 it becomes "2014-01-02 18:45", with seconds
                                    // and milliseconds dropped.
                                    pool.setCreated_at(TimeFormat.format(DateFormat.parse(pool.getCreated_at())));
                                    // This shares the try with created_at, so if created_at fails
                                    // to parse, updated_at is never converted and stays in its raw
                                    // form.
                                    pool.setUpdated_at(TimeFormat.format(DateFormat.parse(pool.getUpdated_at())));
                                } catch (ParseException e) {
                                    // On a parse failure the remaining raw strings stay on that
                                    // pool, and the loop goes on to the next one.
                                    e.printStackTrace();
                                }
                            }
                        }
                        poolListBean.setPools(pools);
                        return poolListBean;
                    }
                }).create();

        return new GsonRequest<>(url, PoolListBean.class, gson, listener, errorListener);
    }

    public GsonRequest<PoolBean> show(String page, String poolID,
                                      Response.Listener<PoolBean> listener,
                                      Response.ErrorListener errorListener) {
        if (site == null) return null;

        Map<String, String> params = new HashMap<>();
        // page and id are passed as given, without any number check.
        params.put("page", page);
        params.put("id", poolID);
        String url = Utils.urlBuilder(site.getSite_url(), "/pool/show.json", params);
        Log.i(url);

        // No adapter and no date rewriting here, so the PoolBean from show keeps raw timestamps,
        // unlike the pools from list.
        Gson gson = new Gson();
        return new GsonRequest<>(url, PoolBean.class, gson, listener, errorListener);
    }
}
