/*
 * Builds the Danbooru1 pool list request for /pool/index.json and converts the reply into the
 * app's shared PoolBean form. The reply is read as an array of RawPoolBean, whose created_at is a
 * map rather than a string. Each raw pool is copied field by field into a PoolBean, with
 * created_at rendered as yyyy-MM-dd HH:mm. The resulting PoolListBean reaches the listener when
 * the request completes.
 */
package com.evdator.mbooru.api.danbooru1.api;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.evdator.mbooru.api.danbooru1.bean.RawPoolBean;
import com.evdator.mbooru.bean.PoolBean;
import com.evdator.mbooru.bean.PoolListBean;
import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.bean.UserBean;
import com.evdator.mbooru.toolbox.debug.Log;
import com.evdator.mbooru.toolbox.utils.Utils;
import com.evdator.mbooru.toolbox.volley.GsonRequest;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Pool
 */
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
        GsonRequest<PoolListBean> request = null;
        // Null is returned in place of a request when no site is set, so callers must check before
        // queueing.
        if (site == null) {
            return null;
        }

        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        // query goes in even when null; its encoding is left to Utils.urlBuilder.
        params.put("query", query);
        String url = Utils.urlBuilder(site.getSite_url(), "/pool/index.json", params);
        Log.i(url);
        Class<PoolListBean> clazz = PoolListBean.class;
        // A hierarchy adapter also covers subclasses of PoolListBean. Inside it, a plain Gson
        // parses the raw array so the adapter is not re-entered.
        Gson gson = new GsonBuilder().registerTypeHierarchyAdapter(PoolListBean.class, new JsonDeserializer<PoolListBean>() {
            @Override
            public PoolListBean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                PoolListBean poolListBean = new PoolListBean();
                List<PoolBean> pools = new ArrayList<>();
                List<RawPoolBean> rawPoolList = new Gson().fromJson(json, new TypeToken<List<RawPoolBean>>() {}.getType());
                // One formatter serves the whole list, and it uses the device's default zone since
                // none is set on it.
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                for (RawPoolBean rawPool : rawPoolList) {
                    PoolBean pool = new PoolBean();
                    // The s entry of created_at is treated as milliseconds since the epoch, so a
                    // value of 3600000 formats as one hour after the epoch in the default zone. A
                    // missing or non-numeric entry makes Long.valueOf throw NumberFormatException
                    // out of the deserializer.
                    String timeStamp = rawPool.getCreated_at().get("s");
                    Calendar c = Calendar.getInstance();
                    long time = Long.valueOf(timeStamp);
                    c.setTimeInMillis(time);
                    pool.setCreated_at(f.format(new Date(Long.valueOf(timeStamp))));
                    // Besides created_at, only id, visibility, post count, owner id and name are
                    // carried over from the raw pool.
                    pool.setId(rawPool.getId());
                    pool.setIs_public(rawPool.isIs_public());
                    pool.setPost_count(rawPool.getPost_count());
                    pool.setUser_id(rawPool.getUser_id());
                    pool.setName(rawPool.getName());
                    pools.add(pool);
                }
                poolListBean.setPools(pools);
                return poolListBean;
            }
        }).create();
        request = new GsonRequest<>(url, clazz, gson, listener, errorListener);

        return request;
    }
}
