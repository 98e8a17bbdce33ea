/*
 * Holds one tag's id, name, post count and numeric category; a missing count or category reads as
 * 0, the same as a sent 0.
 */
package com.evdator.mbooru.api.danbooru2.bean;

/**
 * A tag as danbooru 2 sends it; category is the tag type.
 */
public class RawTagBean {
    private long id;
    private String name;
    private int post_count;
    private int category;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPost_count() {
        return post_count;
    }

    public int getCategory() {
        return category;
    }
}
