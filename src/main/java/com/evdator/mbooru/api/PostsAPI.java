/*
 * Contract each backend implements to build a Volley request for one page of posts matching a tag
 * string, parsed to PostListBean and sent to the listeners.
 */
package com.evdator.mbooru.api;

import com.android.volley.Response;
import com.evdator.mbooru.bean.PostListBean;
import com.evdator.mbooru.toolbox.volley.GsonRequest;

/**
 * <p>Post 对应API 相同参数归一化，不同参数子实现
 */
public interface PostsAPI {

    public GsonRequest<PostListBean> list(int limit, int page, String tags,
                                          Response.Listener<PostListBean> listener,
                                          Response.ErrorListener errorListener);
}
