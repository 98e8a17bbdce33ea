/*
 * Builds and logs the URL for a Moebooru wiki listing from limit, page, order and query. list
 * creates no request and returns nothing, so callers get no result from it.
 */
package com.evdator.mbooru.api.moebooru.api;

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
        // Without a site nothing is built or logged.
        if (site == null) return;

        Map<String, String> params = new HashMap<String, String>();
        // Parameters arrive as strings and go into the map unchanged, with no int-to-string
        // conversion as in the tag request.
        params.put("limit", limit);
        params.put("page", page);
        params.put("order", order);
        params.put("query", query);

        //api url
        String url = Utils.urlBuilder(site.getSite_url(), "/wiki.json", params);
        Log.i(url);
    }

}
