/*
 * Carries a list of TagBean objects through a Parcel so a whole tag list can be one Intent extra
 * or saved state. Each tag writes its own four fields through writeTypedList, and CREATOR rebuilds
 * them with TagBean.CREATOR.
 */
package com.evdator.mbooru.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TagListBean implements Parcelable {

    private List<TagBean> tags;

    public List<TagBean> getTags() {
        return tags;
    }

    public void setTags(List<TagBean> tags) {
        this.tags = tags;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // createFromParcel reads the fields back in this order.
        dest.writeTypedList(this.tags);
    }

    public static final Parcelable.Creator<TagListBean> CREATOR = new Parcelable.Creator<TagListBean>() {
        @Override
        public TagListBean createFromParcel(Parcel p) {
            TagListBean bean = new TagListBean();
            // The list comes back as an ArrayList even when another List type was set, and a list
            // written as null comes back null.
            bean.setTags(p.createTypedArrayList(TagBean.CREATOR));
            return bean;
        }

        @Override
        public TagListBean[] newArray(int size) {
            return new TagListBean[size];
        }
    };
}
