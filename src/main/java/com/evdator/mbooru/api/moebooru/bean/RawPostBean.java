/*
 * Getter-only holder for one post, with field names following the JSON keys. Its fields match the
 * first thirty-one fields of PostBean in name and type, so each value can be copied across as it
 * is. PostBean then adds a vote and a typed tag list, which RawPostListBean carries as maps beside
 * the posts.
 */
package com.evdator.mbooru.api.moebooru.bean;

/**
 * A post as moebooru sends it; created_at is in seconds and tags is one space-separated string.
 */
public class RawPostBean {
    private long id;
    /**
     * Already a number, so it fits PostBean.created_at, also a long, without parsing.
     */
    private long created_at;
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
    private boolean is_held;
    private boolean is_shown_in_index;
    private String status;
    private int width;
    private int height;
    private int file_size;
    private String file_url;
    private String preview_url;
    private int preview_width;
    private int preview_height;
    /**
     * Kept apart from preview_width and preview_height; neither pair is derived from the other
     * here.
     */
    private int actual_preview_width;
    private int actual_preview_height;
    /**
     * The sample and jpeg groups each bring a URL, dimensions and their own file size, alongside
     * the full file's width, height and file_size.
     */
    private String sample_url;
    private int sample_width;
    private int sample_height;
    private int sample_file_size;
    private String jpeg_url;
    private int jpeg_width;
    private int jpeg_height;
    private int jpeg_file_size;
    /**
     * Tag names only. To get a tag's type, split this on spaces and look up each name in
     * RawPostListBean.getTags; for "a b" that means the keys "a" and "b". A name missing there
     * gives null from HashMap.get.
     */
    private String tags;

    public long getId() {
        return id;
    }

    public long getCreated_at() {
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

    public boolean isIs_held() {
        return is_held;
    }

    public boolean isIs_shown_in_index() {
        return is_shown_in_index;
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

    public int getActual_preview_width() {
        return actual_preview_width;
    }

    public int getActual_preview_height() {
        return actual_preview_height;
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

    public int getSample_file_size() {
        return sample_file_size;
    }

    public String getJpeg_url() {
        return jpeg_url;
    }

    public int getJpeg_width() {
        return jpeg_width;
    }

    public int getJpeg_height() {
        return jpeg_height;
    }

    public int getJpeg_file_size() {
        return jpeg_file_size;
    }

    public String getTags() {
        return tags;
    }
}
