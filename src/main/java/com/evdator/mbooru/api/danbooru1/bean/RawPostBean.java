/*
 * Getter-only holder for one post, with field names following the JSON keys. It carries the full
 * file, a preview and a sample, each with its own URL and size fields, and all tags in one string.
 * No tag types or vote come with it.
 */
package com.evdator.mbooru.api.danbooru1.bean;

import java.util.Map;

/**
 * A post as danbooru 1 sends it; created_at is an object whose "s" entry holds the seconds.
 */
public class RawPostBean {
    private long id;
    /**
     * The values in this map are strings, so the seconds under "s" must be parsed before they can
     * be compared or stored as a number.
     */
    private Map<String, String> created_at;
    private long creator_id;
    private String author;
    private long change;
    private String source;
    private String md5;
    private int score;
    private String rating;
    private boolean has_children;
    /**
     * A primitive, so an absent key leaves 0, the same as a sent 0.
     */
    private long parent_id;
    private String status;
    private int width;
    private int height;
    /**
     * An int, so it holds byte counts only up to 2147483647.
     */
    private int file_size;
    private String file_url;
    private String preview_url;
    private int preview_width;
    private int preview_height;
    private String sample_url;
    private int sample_width;
    private int sample_height;
    private String tags;

    public long getId() {
        return id;
    }

    /**
     * Returns the map itself, not a copy, so a caller's changes show up in this bean.
     */
    public Map<String, String> getCreated_at() {
        return created_at;
    }

    public long getCreator_id() {
        return creator_id;
    }

    public String getAuthor() {
        return author;
    }

    public long getChange() {
        return change;
    }

    public String getSource() {
        return source;
    }

    public String getMd5() {
        return md5;
    }

    public int getScore() {
        return score;
    }

    public String getRating() {
        return rating;
    }

    public boolean isHas_children() {
        return has_children;
    }

    public long getParent_id() {
        return parent_id;
    }

    public String getStatus() {
        return status;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFile_size() {
        return file_size;
    }

    public String getFile_url() {
        return file_url;
    }

    public String getPreview_url() {
        return preview_url;
    }

    public int getPreview_width() {
        return preview_width;
    }

    public int getPreview_height() {
        return preview_height;
    }

    public String getSample_url() {
        return sample_url;
    }

    public int getSample_width() {
        return sample_width;
    }

    public int getSample_height() {
        return sample_height;
    }

    public String getTags() {
        return tags;
    }
}
