/*
 * Getter-only holder for one post, with field names following the JSON keys. Unlike the danbooru 1
 * bean, its sizes are image_width and image_height. The file comes as original, preview and large
 * URLs with no dimensions of their own, and the tags are split across four category strings.
 */
package com.evdator.mbooru.api.danbooru2.bean;

/**
 * A post as danbooru 2 sends it; the file URLs are site-relative.
 */
public class RawPostBean {
    private long id;
    /**
     * A plain string, whereas the moebooru bean and PostBean keep a long, so this must be parsed
     * to become a number.
     */
    private String created_at;
    private long uploader_id;
    private String uploader_name;
    private String source;
    private String md5;
    private int score;
    private String rating;
    private boolean has_children;
    private long parent_id;
    /**
     * The only state flag besides has_children; unlike the other post beans, there is no status
     * string.
     */
    private boolean is_flagged;
    private int image_width;
    private int image_height;
    private int file_size;
    private String file_url;
    private String preview_file_url;
    private String large_file_url;
    private String fav_string;
    /**
     * Each tag string holds one category's tags. Joining all four gives every tag this bean holds,
     * and the string a tag came from tells its category.
     */
    private String tag_string_general;
    private String tag_string_artist;
    private String tag_string_copyright;
    private String tag_string_character;

    public long getId() {
        return id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public long getUploader_id() {
        return uploader_id;
    }

    public String getUploader_name() {
        return uploader_name;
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

    public boolean isIs_flagged() {
        return is_flagged;
    }

    public int getImage_width() {
        return image_width;
    }

    public int getImage_height() {
        return image_height;
    }

    public int getFile_size() {
        return file_size;
    }

    public String getFile_url() {
        return file_url;
    }

    public String getPreview_file_url() {
        return preview_file_url;
    }

    public String getLarge_file_url() {
        return large_file_url;
    }

    public String getFav_string() {
        return fav_string;
    }

    public String getTag_string_general() {
        return tag_string_general;
    }

    public String getTag_string_artist() {
        return tag_string_artist;
    }

    public String getTag_string_copyright() {
        return tag_string_copyright;
    }

    public String getTag_string_character() {
        return tag_string_character;
    }
}
