/*
 * Parcelable wrapper for a list of PoolBean. writeTypedList flattens each element with PoolBean's
 * own writeToParcel, and createTypedArrayList rebuilds the elements in order with
 * PoolBean.CREATOR. A null list comes back null.
 */
package com.evdator.mbooru.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PoolListBean implements Parcelable {

    private List<PoolBean> pools;

    public List<PoolBean> getPools() {
        return pools;
    }

    public void setPools(List<PoolBean> pools) {
        this.pools = pools;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // createFromParcel reads the fields back in this order.
        dest.writeTypedList(this.pools);
    }

    public static final Parcelable.Creator<PoolListBean> CREATOR = new Parcelable.Creator<PoolListBean>() {
        @Override
        public PoolListBean createFromParcel(Parcel p) {
            PoolListBean bean = new PoolListBean();
            // The creator must be PoolBean.CREATOR, whose read order matches what
            // PoolBean.writeToParcel wrote for each element.
            bean.setPools(p.createTypedArrayList(PoolBean.CREATOR));
            return bean;
        }

        @Override
        public PoolListBean[] newArray(int size) {
            return new PoolListBean[size];
        }
    };
}
