package com.evdator.mbooru.api;

import com.android.volley.Response;
import com.evdator.mbooru.bean.TagListBean;
import com.evdator.mbooru.toolbox.volley.GsonRequest;

/**
 * <p>Tag 对应API
 */
public interface TagsAPI {

    /**
     * Builds a request for one page of tags. order is an int, while type is a string.
     */
    public GsonRequest<TagListBean> list(int limit, int page, String name, int order, String type,
                                         Response.Listener<TagListBean> listener,
                                         Response.ErrorListener errorListener);

}
