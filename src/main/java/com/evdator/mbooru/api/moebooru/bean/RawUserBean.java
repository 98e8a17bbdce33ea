/*
 * Holds a user's id, name and blacklisted tags. The list starts empty, so the getter gives a list
 * rather than null unless the input sets the field to null.
 */
package com.evdator.mbooru.api.moebooru.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A user as moebooru's /user.json sends it.
 */
public class RawUserBean {
    private long id;
    private String name;
    private List<String> blacklisted_tags = new ArrayList<String>();

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<String> getBlacklisted_tags() {
        return blacklisted_tags;
    }
}
