package com.evdator.mbooru.api;

import com.android.volley.Response;
import com.evdator.mbooru.bean.TagListBean;
import com.evdator.mbooru.toolbox.volley.GsonRequest;

/**
 * <p>Tag 对应API
 */
public interface TagsAPI {

    /**
     * Builds a request for one page of tags. type is an int, while order and name are strings.
     */
    public GsonRequest<TagListBean> list(int limit, int page, String order, int type, String name,
                                         Response.Listener<TagListBean> listener,
                                         Response.ErrorListener errorListener);

}
