/*
 * Forms the wiki listing URL at /wiki.json from limit, page, order and query, which arrive already
 * as strings, and logs it. It returns nothing and builds no request.
 */
package com.evdator.mbooru.api.danbooru1.api;

import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.bean.UserBean;
import com.evdator.mbooru.toolbox.debug.Log;
import com.evdator.mbooru.toolbox.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class WikiAPI {
    private SiteBean site;
    private UserBean user;

    public WikiAPI(SiteBean site, UserBean user) {
        this.site = site;
        this.user = user;
    }

    public void list(String limit, String page, String order, String query) {
        // With no site the call does nothing at all.
        if (this.site != null) {
            Map<String, String> map = new HashMap<>();
            map.put("limit", limit);
            map.put("page", page);
            map.put("order", order);
            map.put("query", query);
            String url = Utils.urlBuilder(this.site.getSite_url(), "/wiki.json", map);
            Log.i(url);
        }
    }
}
