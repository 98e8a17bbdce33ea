/*
 * Contract each backend implements to build a Volley request for one page of artists, parsed to
 * ArtistListBean and passed to the given listeners.
 */
package com.evdator.mbooru.api;

import com.android.volley.Response;
import com.evdator.mbooru.bean.ArtistListBean;
import com.evdator.mbooru.toolbox.volley.GsonRequest;

/**
 * <p>Artist 对应API
 */
public interface ArtistsAPI {

    public GsonRequest<ArtistListBean> list(int limit, int page, String order, String name,
                                            Response.Listener<ArtistListBean> listener,
                                            Response.ErrorListener errorListener);

}
