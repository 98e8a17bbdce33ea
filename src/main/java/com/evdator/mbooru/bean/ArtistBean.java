/*
 * Parcelable artist with an id, a name and a list of URL strings. writeToParcel and CREATOR must
 * handle the same fields in the same order, because a Parcel stores no field names.
 */
package com.evdator.mbooru.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ArtistBean implements Parcelable {

    private long id;
    private String name;
    private List<String> urls;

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

    public List<String> getUrls() {
        return urls;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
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
        // A null list is written as length -1 and read back as null by createStringArrayList, so
        // null survives the round trip; otherwise a new ArrayList comes back.
        dest.writeStringList(this.urls);
    }

    public static final Parcelable.Creator<ArtistBean> CREATOR = new Parcelable.Creator<ArtistBean>() {
        @Override
        public ArtistBean createFromParcel(Parcel p) {
            // Filled through setters, so a new field needs a setter call here at the same position
            // as its write.
            ArtistBean bean = new ArtistBean();
            bean.setId(p.readLong());
            bean.setName(p.readString());
            bean.setUrls(p.createStringArrayList());
            return bean;
        }

        @Override
        public ArtistBean[] newArray(int size) {
            return new ArtistBean[size];
        }
    };
}
