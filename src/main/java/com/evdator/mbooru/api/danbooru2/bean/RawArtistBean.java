/*
 * Holds an artist's id, name and URL entries. urls starts empty rather than null, and each entry
 * is a string map that must be unwrapped to reach its address.
 */
package com.evdator.mbooru.api.danbooru2.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An artist as danbooru 2 sends it; each entry of urls holds the address under "url".
 */
public class RawArtistBean {
    private long id;
    private String name;
    private List<Map<String, String>> urls = new ArrayList<Map<String, String>>();

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Map<String, String>> getUrls() {
        return urls;
    }
}
