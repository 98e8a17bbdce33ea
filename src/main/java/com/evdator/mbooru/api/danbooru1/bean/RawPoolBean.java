/*
 * Getter-only holder whose field names follow the JSON keys, snake_case included. created_at is
 * kept as a map of strings rather than a date, so readers must pick out and parse the entry they
 * need. Numbers and flags missing from the input read as 0 or false.
 */
package com.evdator.mbooru.api.danbooru1.bean;

import java.util.Map;

/**
 * A pool as danbooru 1 sends it.
 */
public class RawPoolBean {
    private long id;
    private String name;
    private Map<String, String> created_at;
    private long user_id;
    private boolean is_public;
    private int post_count;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Map<String, String> getCreated_at() {
        return created_at;
    }

    public long getUser_id() {
        return user_id;
    }

    public boolean isIs_public() {
        return is_public;
    }

    public int getPost_count() {
        return post_count;
    }
}
