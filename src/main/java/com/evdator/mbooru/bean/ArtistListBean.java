/*
 * Parcelable wrapper for a list of ArtistBean. writeTypedList flattens each element with
 * ArtistBean's own writeToParcel, and createTypedArrayList rebuilds the elements in order with
 * ArtistBean.CREATOR. A null list comes back null.
 */
package com.evdator.mbooru.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ArtistListBean implements Parcelable {

    private List<ArtistBean> artists;

    public List<ArtistBean> getArtists() {
        return artists;
    }

    public void setArtists(List<ArtistBean> artists) {
        this.artists = artists;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // createFromParcel reads the fields back in this order.
        dest.writeTypedList(this.artists);
    }

    public static final Parcelable.Creator<ArtistListBean> CREATOR = new Parcelable.Creator<ArtistListBean>() {
        @Override
        public ArtistListBean createFromParcel(Parcel p) {
            ArtistListBean bean = new ArtistListBean();
            // The creator must be ArtistBean.CREATOR, whose read order matches what
            // ArtistBean.writeToParcel wrote for each element.
            bean.setArtists(p.createTypedArrayList(ArtistBean.CREATOR));
            return bean;
        }

        @Override
        public ArtistListBean[] newArray(int size) {
            return new ArtistListBean[size];
        }
    };
}
