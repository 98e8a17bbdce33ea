/*
 * Holds only a user's id and name; unlike the other user beans, no blacklist comes with it.
 */
package com.evdator.mbooru.api.danbooru2.bean;

/**
 * A user as danbooru 2's /users.json sends it.
 */
public class RawUserBean {
    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
