package com.evdator.mbooru.api.moebooru.api;

import com.evdator.mbooru.bean.SiteBean;
import com.evdator.mbooru.bean.UserBean;
import com.evdator.mbooru.toolbox.debug.Log;
import com.evdator.mbooru.toolbox.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class ForumAPI {

    private SiteBean site;
    private UserBean user;

    /* Logs the URL of the forum list */
    public void list(String page) {
        // Passes an empty topic_id, so parent_id names no topic.
        show(page, "");
    }

    /* Logs the URL of the forum posts; parent_id limits them to the children of a topic */
    public void show (String page, String topic_id) {
        // Without a site nothing is logged.
        if (site == null) return;

        Map<String, String> params = new HashMap<>();
        params.put("page", page);
        params.put("parent_id", topic_id);
        Log.i(Utils.urlBuilder(site.getSite_url(), "/forum.json", params));
    }
}
