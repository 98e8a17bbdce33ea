/*
 * Holds one tag's id, name, count and type, and lets it cross a Parcel, be sorted and serve as a
 * set or map key. writeToParcel and CREATOR keep the same field order, compareTo groups tags by
 * type, and equals and hashCode require all four fields to match.
 */
package com.evdator.mbooru.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TagBean implements Parcelable, Comparable<TagBean> {

    private long id;
    private String name;
    private int count;
    private int type;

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

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // createFromParcel reads the fields back in this order.
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.count);
        dest.writeInt(this.type);
    }

    public static final Parcelable.Creator<TagBean> CREATOR = new Parcelable.Creator<TagBean>() {
        @Override
        public TagBean createFromParcel(Parcel p) {
            TagBean bean = new TagBean();
            bean.setId(p.readLong());
            bean.setName(p.readString());
            bean.setCount(p.readInt());
            bean.setType(p.readInt());
            return bean;
        }

        @Override
        public TagBean[] newArray(int size) {
            return new TagBean[size];
        }
    };

    /**
     * Orders by type, then by name.
     */
    @Override
    public int compareTo(TagBean another) {
        // Types are compared with < rather than subtracted, so the result is only -1 or 1; type 0
        // against type 3 gives -1.
        if (type != another.type) return type < another.type ? -1 : 1;
        // Names compare case-sensitively, so "Zed" sorts before "apple". The same type and name
        // give 0 even when id or count differ, though equals calls such tags different.
        return name.compareTo(another.name);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TagBean)) return false;

        TagBean tagBean = (TagBean) o;

        if (id != tagBean.id) return false;
        if (count != tagBean.count) return false;
        if (type != tagBean.type) return false;
        return name != null ? name.equals(tagBean.name) : tagBean.name == null;
    }

    @Override
    public int hashCode() {
        // XOR of the id's high and low halves folds the long into an int, as Long.hashCode does;
        // id 5 gives 5.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + count;
        result = 31 * result + type;
        return result;
    }
}
