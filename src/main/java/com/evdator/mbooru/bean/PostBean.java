/*
 * Parcelable post holding the moebooru post fields plus the user's vote and a list of TagBean,
 * each with a getter and a setter that store values as given. PostListBean parcels lists of it
 * through CREATOR. writeToParcel and createFromParcel must list the same fields in the same order
 * and with the same widths, because a Parcel stores no names. Booleans travel as single bytes, and
 * the tags go through TagBean.CREATOR.
 */
package com.evdator.mbooru.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PostBean implements Parcelable {

    private long id;
    /**
     * A long, whereas danbooru 1 sends a map of strings and danbooru 2 a string, so values from
     * those APIs need converting to fit.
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
     * A primitive, so 0 stands for both a sent 0 and an absent value.
     */
    private long parent_id;
    /**
     * Only the moebooru raw bean has matching fields; for other APIs these keep their default of
     * false unless set.
     */
    private boolean is_held;
    private boolean is_shown_in_index;
    private String status;
    private int width;
    private int height;
    /**
     * An int like the other sizes, so it holds at most 2147483647 bytes.
     */
    private int file_size;
    private String file_url;
    private String preview_url;
    private int preview_width;
    private int preview_height;
    /**
     * Kept alongside preview_width and preview_height as its own value; nothing here derives one
     * from the other.
     */
    private int actual_preview_width;
    private int actual_preview_height;
    private String sample_url;
    private int sample_width;
    private int sample_height;
    private int sample_file_size;
    /**
     * The jpeg group, with its URL, width, height and size, sits beside the sample group; both are
     * separate from the full file fields.
     */
    private String jpeg_url;
    private int jpeg_width;
    private int jpeg_height;
    private int jpeg_file_size;
    /**
     * No raw post bean has this field; RawPostListBean holds votes in a map keyed by post id. It
     * stays 0 until setVote is called.
     */
    private int vote;
    /**
     * Typed tags in place of a raw space-separated string; null until setTags is called, and null
     * survives the parcel round trip.
     */
    private List<TagBean> tags;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public long getCreator_id() {
        return creator_id;
    }

    public void setCreator_id(long creator_id) {
        this.creator_id = creator_id;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public long getChange() {
        return change;
    }

    public void setChange(long change) {
        this.change = change;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public boolean isHas_children() {
        return has_children;
    }

    public void setHas_children(boolean has_children) {
        this.has_children = has_children;
    }

    public long getParent_id() {
        return parent_id;
    }

    public void setParent_id(long parent_id) {
        this.parent_id = parent_id;
    }

    public boolean isIs_held() {
        return is_held;
    }

    public void setIs_held(boolean is_held) {
        this.is_held = is_held;
    }

    public boolean isIs_shown_in_index() {
        return is_shown_in_index;
    }

    public void setIs_shown_in_index(boolean is_shown_in_index) {
        this.is_shown_in_index = is_shown_in_index;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getFile_size() {
        return file_size;
    }

    public void setFile_size(int file_size) {
        this.file_size = file_size;
    }

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public String getPreview_url() {
        return preview_url;
    }

    public void setPreview_url(String preview_url) {
        this.preview_url = preview_url;
    }

    public int getPreview_width() {
        return preview_width;
    }

    public void setPreview_width(int preview_width) {
        this.preview_width = preview_width;
    }

    public int getPreview_height() {
        return preview_height;
    }

    public void setPreview_height(int preview_height) {
        this.preview_height = preview_height;
    }

    public int getActual_preview_width() {
        return actual_preview_width;
    }

    public void setActual_preview_width(int actual_preview_width) {
        this.actual_preview_width = actual_preview_width;
    }

    public int getActual_preview_height() {
        return actual_preview_height;
    }

    public void setActual_preview_height(int actual_preview_height) {
        this.actual_preview_height = actual_preview_height;
    }

    public String getSample_url() {
        return sample_url;
    }

    public void setSample_url(String sample_url) {
        this.sample_url = sample_url;
    }

    public int getSample_width() {
        return sample_width;
    }

    public void setSample_width(int sample_width) {
        this.sample_width = sample_width;
    }

    public int getSample_height() {
        return sample_height;
    }

    public void setSample_height(int sample_height) {
        this.sample_height = sample_height;
    }

    public int getSample_file_size() {
        return sample_file_size;
    }

    public void setSample_file_size(int sample_file_size) {
        this.sample_file_size = sample_file_size;
    }

    public String getJpeg_url() {
        return jpeg_url;
    }

    public void setJpeg_url(String jpeg_url) {
        this.jpeg_url = jpeg_url;
    }

    public int getJpeg_width() {
        return jpeg_width;
    }

    public void setJpeg_width(int jpeg_width) {
        this.jpeg_width = jpeg_width;
    }

    public int getJpeg_height() {
        return jpeg_height;
    }

    public void setJpeg_height(int jpeg_height) {
        this.jpeg_height = jpeg_height;
    }

    public int getJpeg_file_size() {
        return jpeg_file_size;
    }

    public void setJpeg_file_size(int jpeg_file_size) {
        this.jpeg_file_size = jpeg_file_size;
    }

    public int getVote() {
        return vote;
    }

    public void setVote(int vote) {
        this.vote = vote;
    }

    /**
     * Returns the stored list itself, so a caller's changes show up in this bean.
     */
    public List<TagBean> getTags() {
        return tags;
    }

    /**
     * Stores the reference without copying, so a list changed later by its owner changes this bean
     * too.
     */
    public void setTags(List<TagBean> tags) {
        this.tags = tags;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // createFromParcel reads the fields back in this order.
        dest.writeLong(this.id);
        // Widths matter as much as order: writeLong here pairs with readLong in createFromParcel,
        // and swapping it for writeInt would shift every later read by four bytes.
        dest.writeLong(this.created_at);
        dest.writeLong(this.creator_id);
        dest.writeString(this.author);
        dest.writeLong(this.change);
        dest.writeString(this.source);
        dest.writeString(this.md5);
        dest.writeInt(this.score);
        dest.writeString(this.rating);
        // Each boolean goes out as one byte, 1 or 0, and the reader takes any non-zero byte as
        // true.
        dest.writeByte((byte) (this.has_children ? 1 : 0));
        dest.writeLong(this.parent_id);
        dest.writeByte((byte) (this.is_held ? 1 : 0));
        dest.writeByte((byte) (this.is_shown_in_index ? 1 : 0));
        dest.writeString(this.status);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.file_size);
        dest.writeString(this.file_url);
        dest.writeString(this.preview_url);
        dest.writeInt(this.preview_width);
        dest.writeInt(this.preview_height);
        dest.writeInt(this.actual_preview_width);
        dest.writeInt(this.actual_preview_height);
        dest.writeString(this.sample_url);
        dest.writeInt(this.sample_width);
        dest.writeInt(this.sample_height);
        dest.writeInt(this.sample_file_size);
        dest.writeString(this.jpeg_url);
        dest.writeInt(this.jpeg_width);
        dest.writeInt(this.jpeg_height);
        dest.writeInt(this.jpeg_file_size);
        // vote sits after jpeg_file_size and before tags, matching the read order; a new field
        // must go at the same spot on both sides.
        dest.writeInt(this.vote);
        // Each TagBean is flattened by its own writeToParcel; a null list is written as -1 and
        // read back as null.
        dest.writeTypedList(this.tags);
    }

    public static final Parcelable.Creator<PostBean> CREATOR = new Parcelable.Creator<PostBean>() {
        @Override
        public PostBean createFromParcel(Parcel p) {
            // Built through the no-arg constructor and setters, reading the fields strictly in
            // write order. Example: if a writeInt were added after score but not read here,
            // readString for rating would read that int as its length, and every later field would
            // be misread.
            PostBean bean = new PostBean();
            bean.setId(p.readLong());
            bean.setCreated_at(p.readLong());
            bean.setCreator_id(p.readLong());
            bean.setAuthor(p.readString());
            bean.setChange(p.readLong());
            bean.setSource(p.readString());
            bean.setMd5(p.readString());
            bean.setScore(p.readInt());
            bean.setRating(p.readString());
            bean.setHas_children(p.readByte() != 0);
            bean.setParent_id(p.readLong());
            bean.setIs_held(p.readByte() != 0);
            bean.setIs_shown_in_index(p.readByte() != 0);
            bean.setStatus(p.readString());
            bean.setWidth(p.readInt());
            bean.setHeight(p.readInt());
            bean.setFile_size(p.readInt());
            // Strings written as null read back as null, so absent URLs stay null after the round
            // trip.
            bean.setFile_url(p.readString());
            bean.setPreview_url(p.readString());
            bean.setPreview_width(p.readInt());
            bean.setPreview_height(p.readInt());
            bean.setActual_preview_width(p.readInt());
            bean.setActual_preview_height(p.readInt());
            bean.setSample_url(p.readString());
            bean.setSample_width(p.readInt());
            bean.setSample_height(p.readInt());
            bean.setSample_file_size(p.readInt());
            bean.setJpeg_url(p.readString());
            bean.setJpeg_width(p.readInt());
            bean.setJpeg_height(p.readInt());
            bean.setJpeg_file_size(p.readInt());
            bean.setVote(p.readInt());
            // Needs TagBean.CREATOR, whose reads must match TagBean.writeToParcel; the result is a
            // new ArrayList, or null when -1 was written.
            bean.setTags(p.createTypedArrayList(TagBean.CREATOR));
            return bean;
        }

        @Override
        public PostBean[] newArray(int size) {
            // Returns an array of nulls of the given size, as Parcelable.Creator requires.
            return new PostBean[size];
        }
    };
}
