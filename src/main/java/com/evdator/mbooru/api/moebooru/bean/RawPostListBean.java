/*
 * Wraps one post-list response. votes and tags start as empty maps, so a missing key gives null
 * rather than an exception, while posts has no default and is null when absent.
 */
package com.evdator.mbooru.api.moebooru.bean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The post list of /post.json with api_version=2: the posts, the user's vote by post id and the
 * type by tag name.
 */
public class RawPostListBean {
    private List<RawPostBean> posts;
    /**
     * Keyed by Long: a long post id autoboxes to match, but an int key would not.
     */
    private Map<Long, Integer> votes = new HashMap<Long, Integer>();
    private Map<String, Integer> tags = new HashMap<String, Integer>();

    public List<RawPostBean> getPosts() {
        return posts;
    }

    public Map<Long, Integer> getVotes() {
        return votes;
    }

    public Map<String, Integer> getTags() {
        return tags;
    }
}
