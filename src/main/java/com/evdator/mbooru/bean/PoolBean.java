/*
 * Parcelable pool with a getter and a setter for every field. It has description and updated_at,
 * which RawPoolBean lacks, and keeps created_at as a string where RawPoolBean holds a map.
 * writeToParcel and CREATOR must stay in step, field for field and type for type.
 */
package com.evdator.mbooru.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PoolBean implements Parcelable {

    private long id;
    private String name;
    private String description;
    private String created_at;
    private String updated_at;
    private long user_id;
    private boolean is_public;
    private int post_count;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public boolean isIs_public() {
        return is_public;
    }

    public void setIs_public(boolean is_public) {
        this.is_public = is_public;
    }

    public int getPost_count() {
        return post_count;
    }

    public void setPost_count(int post_count) {
        this.post_count = post_count;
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
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.created_at);
        dest.writeString(this.updated_at);
        dest.writeLong(this.user_id);
        // The flag goes out as one byte, 1 for true and 0 for false, and the reader treats any
        // non-zero byte as true.
        dest.writeByte((byte) (this.is_public ? 1 : 0));
        dest.writeInt(this.post_count);
    }

    public static final Parcelable.Creator<PoolBean> CREATOR = new Parcelable.Creator<PoolBean>() {
        @Override
        public PoolBean createFromParcel(Parcel p) {
            // Built with the no-arg constructor and setters, so each read must sit at the same
            // position as its write. Example: if writeLong(user_id) moved ahead of the strings,
            // readString for name would read part of that long as its length, and every later
            // field would be misread.
            PoolBean bean = new PoolBean();
            bean.setId(p.readLong());
            bean.setName(p.readString());
            bean.setDescription(p.readString());
            bean.setCreated_at(p.readString());
            bean.setUpdated_at(p.readString());
            bean.setUser_id(p.readLong());
            bean.setIs_public(p.readByte() != 0);
            // Read last because it was written last; a missing or extra read here would misalign
            // whatever was parceled after this bean.
            bean.setPost_count(p.readInt());
            return bean;
        }

        @Override
        public PoolBean[] newArray(int size) {
            return new PoolBean[size];
        }
    };
}
