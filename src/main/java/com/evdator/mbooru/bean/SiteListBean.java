/*
 * Carries a list of SiteBean objects through a Parcel, so a whole site list can be one Intent
 * extra or saved state. writeToParcel hands the list to writeTypedList, which lets each SiteBean
 * write itself, and CREATOR rebuilds it with SiteBean.CREATOR, so both sides must use the same
 * element type.
 */
package com.evdator.mbooru.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SiteListBean implements Parcelable {

    private ArrayList<SiteBean> sites;

    public ArrayList<SiteBean> getSites() {
        return sites;
    }

    public void setSites(ArrayList<SiteBean> sites) {
        this.sites = sites;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // createFromParcel reads the fields back in this order.
        dest.writeTypedList(this.sites);
    }

    public static final Parcelable.Creator<SiteListBean> CREATOR = new Parcelable.Creator<SiteListBean>() {
        @Override
        public SiteListBean createFromParcel(Parcel p) {
            SiteListBean bean = new SiteListBean();
            // A list written as null comes back as null, not empty, so callers of getSites still
            // need a null check after a round trip.
            bean.setSites(p.createTypedArrayList(SiteBean.CREATOR));
            return bean;
        }

        @Override
        public SiteListBean[] newArray(int size) {
            return new SiteListBean[size];
        }
    };
}
