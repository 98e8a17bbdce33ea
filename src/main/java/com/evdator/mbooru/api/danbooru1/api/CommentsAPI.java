/*
 * Builds Danbooru1 comment requests keyed by post id or comment id. list sends post_id to
 * /comment.json and installs a deserializer that reads the reply's top-level array of comments,
 * rewrites each created_at into a short local-time form, and wraps the list in a CommentListBean
 * for the listener. show assembles and logs the /comment/show.json URL for one comment id. Both
 * return null when no site is set.
 */
package com.evdator.mbooru.api.danbooru1.api;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * <p>Comment 对应 API
 */
public class CommentsAPI {
    private SiteBean site;
    private UserBean user;

    public CommentsAPI(SiteBean site, UserBean user) {
        this.site = site;
        this.user = user;
    }

    public GsonRequest<CommentListBean> list(long postId,
                                             Response.Listener<CommentListBean> listener,
                                             Response.ErrorListener errorListener) {
        GsonRequest<CommentListBean> request = null;
        // Returns null instead of a request when no site is set, so callers must check before
        // queueing.
        if (site == null) {
            return null;
        }

        Map<String, String> params = new HashMap<>();
        params.put("post_id", String.valueOf(postId));
        String url = Utils.urlBuilder(site.getSite_url(), "/comment.json", params);

        Log.i(url);
        Class<CommentListBean> clazz = CommentListBean.class;
        Gson gson = new GsonBuilder().registerTypeAdapter(CommentListBean.class, new JsonDeserializer<CommentListBean>() {
            @Override
            public CommentListBean deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
                // A plain Gson parses the array so this adapter, registered on CommentListBean, is
                // not called again for the elements.
                List<CommentBean> list = new Gson().fromJson(json, new TypeToken<List<CommentBean>>() {}.getType());
                // Rewrites created_at from the ISO form, with milliseconds and a Z for UTC, to
                // yyyy-MM-dd HH:mm in the device's default zone; seconds and milliseconds are
                // dropped.
                if (list.size() > 0) {
                    // The formatters are created per reply, and only when at least one comment
                    // came back. SimpleDateFormat is not thread-safe, so local instances avoid
                    // sharing one between responses.
                    SimpleDateFormat formatInput = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                    SimpleDateFormat formatOutput = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    // Only the input side is pinned to UTC, to match the literal Z. For example, a
                    // comment stamped 23:30 UTC shows as 08:30 of the following day on a device in
                    // a UTC+9 zone.
                    formatInput.setTimeZone(TimeZone.getTimeZone("UTC"));
                    for (CommentBean comment : list) {
                        try {
                            Date date = formatInput.parse(comment.getCreated_at());
                            comment.setCreated_at(formatOutput.format(date));
                        } catch (ParseException e) {
                            // A created_at that does not fit the input pattern, such as one
                            // without the milliseconds part, is left as received, and the loop
                            // goes on with the next comment.
                            e.printStackTrace();
                        }
                    }
                }
                CommentListBean commentListBean = new CommentListBean();
                commentListBean.setComments(list);
                return commentListBean;
            }
        }).create();
        request = new GsonRequest<>(url, clazz, gson, listener, errorListener);

        return request;
    }

    /**
     * Builds and logs the single-comment URL from the comment id, with the same site check as
     * list.
     */
    public GsonRequest<CommentListBean> show(long commentId) {
        GsonRequest<CommentListBean> request = null;
        if (site == null) {
            return null;
        }

        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(commentId));
        String url = Utils.urlBuilder(site.getSite_url(), "/comment/show.json", params);

        Log.i(url);

        return request;
    }
}
