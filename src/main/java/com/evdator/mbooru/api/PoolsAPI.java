/*
 * Contract each backend implements to build a Volley request for one page of pools matching a
 * query, parsed to PoolListBean.
 */
package com.evdator.mbooru.api;

import com.android.volley.Response;
import com.evdator.mbooru.bean.PoolListBean;
import com.evdator.mbooru.toolbox.volley.GsonRequest;

/**
 * <p>Pool
 */
public interface PoolsAPI {

    public GsonRequest<PoolListBean> list(int limit, int page, String query,
                                          Response.Listener<PoolListBean> listener,
                                          Response.ErrorListener errorListener);
}
