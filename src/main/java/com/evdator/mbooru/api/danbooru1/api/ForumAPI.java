/*
 * Assembles Danbooru1 forum URLs for /forum.json from a page and a parent id and logs them. No
 * request object is built or returned, and nothing is logged when site is null.
 */
package com.evdator.mbooru.api.danbooru1.api;

import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.bean.UserBean;
import com.evdator.mbooru.toolbox.debug.Log;
import com.evdator.mbooru.toolbox.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>Forum 对应API
 */
public class ForumAPI {
    private SiteBean site;
    private UserBean user;

    public void list(String page) {
        // Passes an empty parent_id, so listing goes through the same URL building as show.
        show(page, "");
    }

    public void show(String page, String parentId) {
        if (site == null) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("page", page);
        params.put("parent_id", parentId);
        Log.i(Utils.urlBuilder(site.getSite_url(), "/forum.json", params));
    }
}
