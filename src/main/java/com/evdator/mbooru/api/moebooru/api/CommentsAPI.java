/*
 * Builds the request for one post's comments from /comment.json, keyed by post_id. Its
 * deserializer parses the top-level JSON array into CommentBeans and rewrites each created_at from
 * a UTC timestamp into a local "yyyy-MM-dd HH:mm" string. It then wraps the list in a
 * CommentListBean for the listener. Any method called with no site returns null instead of a
 * request.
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
import com.evdator.mbooru.bean.CommentBean;
import com.evdator.mbooru.bean.CommentListBean;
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

public class CommentsAPI {

    private SiteBean site;
    private UserBean user;

    public CommentsAPI(SiteBean site, UserBean user) {
        this.site = site;
        this.user = user;
    }

    /* Obtains the comments of a post */
    public GsonRequest<CommentListBean> list(long pid,
                                             Response.Listener<CommentListBean> listener,
                                             Response.ErrorListener errorListener) {
        // No site means no base URL, so null is returned and the caller must handle it.
        if (site == null) return null;

        Map<String, String> params = new HashMap<>();
        params.put("post_id", String.valueOf(pid));

        String url = Utils.urlBuilder(site.getSite_url(), "/comment.json", params);
        Log.i(url);

        Gson gson = new GsonBuilder().registerTypeAdapter(CommentListBean.class,
                new JsonDeserializer<CommentListBean>() {
                    @Override
                    public CommentListBean deserialize(
                            JsonElement json, Type typeOfT,
                            JsonDeserializationContext context)
                            throws JsonParseException {
                        // A plain Gson without this adapter parses the bare array; the TypeToken
                        // keeps CommentBean as the element type.
                        Gson gson = new Gson();
                        List<CommentBean> comments = gson.fromJson(json,
                                new TypeToken<List<CommentBean>>() {
                                }.getType());

                        // Formatters are only created when there is at least one comment; an empty
                        // array still yields a CommentListBean holding an empty list.
                        if (comments.size() > 0) {
                            // The quoted 'Z' is matched as a literal character, so the zone is not
                            // read from the string; it comes from the UTC setting applied just
                            // below.
                            SimpleDateFormat DateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                            // No zone is set on this formatter, so it prints in the device's
                            // default zone.
                            SimpleDateFormat TimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            // The Z marks UTC; the minutes are shown in the device's zone.
                            DateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

                            for (CommentBean comment : comments) {
                                try {
                                    // Example: "2016-05-01T08:30:00.000Z" parses as 08:30 UTC; on
                                    // a device at UTC+9 it is stored as "2016-05-01 17:30".
                                    // Seconds and milliseconds are dropped.
                                    comment.setCreated_at(TimeFormat.format(DateFormat.parse(comment.getCreated_at())));
                                } catch (ParseException e) {
                                    // A value that does not match the pattern keeps its original
                                    // string in created_at, and the loop carries on with the next
                                    // comment.
                                    e.printStackTrace();
                                }
                            }
                        }

                        CommentListBean commentListBean = new CommentListBean();
                        commentListBean.setComments(comments);
                        return commentListBean;
                    }
                }).create();

        return new GsonRequest<>(url, CommentListBean.class, gson, listener, errorListener);
    }

    public GsonRequest<CommentListBean> show(long cid) {
        if (site == null) return null;

        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(cid));

        String url = Utils.urlBuilder(site.getSite_url(), "/comment/show.json", params);
        Log.i(url);

        return null;
    }
}
