/*
 * Holds a user's id, name and blacklist. blacklisted starts as an empty list, so getBlacklisted
 * returns a list rather than null unless the input sets the field to null.
 */
package com.evdator.mbooru.api.danbooru1.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A user as danbooru 1's /user/index.json sends it.
 */
public class RawUserBean {
    private long id;
    private String name;
    private List<String> blacklisted = new ArrayList<String>();

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<String> getBlacklisted() {
        return blacklisted;
    }
}
