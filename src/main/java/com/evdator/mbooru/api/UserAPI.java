/*
 * Contract each backend implements to build a Volley request for user data filtered by name,
 * parsed into a UserBean.
 */
package com.evdator.mbooru.api;

import com.android.volley.Response;
import com.evdator.mbooru.bean.UserBean;
import com.evdator.mbooru.toolbox.volley.GsonRequest;

/**
 * <p>User 对应API
 */
public interface UserAPI {

    public GsonRequest<UserBean> list(String name,
                                      Response.Listener<UserBean> listener,
                                      Response.ErrorListener errorListener);

}
