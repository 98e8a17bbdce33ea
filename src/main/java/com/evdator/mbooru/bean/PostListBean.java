/*
 * Parcelable wrapper for a list of PostBean. writeTypedList flattens each element with PostBean's
 * own writeToParcel, and createTypedArrayList rebuilds the elements in order with
 * PostBean.CREATOR. A null list comes back null.
 */
package com.evdator.mbooru.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PostListBean implements Parcelable {

    private List<PostBean> posts;

    public List<PostBean> getPosts() {
        return posts;
    }

    public void setPosts(List<PostBean> posts) {
        this.posts = posts;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // createFromParcel reads the fields back in this order.
        dest.writeTypedList(this.posts);
    }

    public static final Parcelable.Creator<PostListBean> CREATOR = new Parcelable.Creator<PostListBean>() {
        @Override
        public PostListBean createFromParcel(Parcel p) {
            PostListBean bean = new PostListBean();
            // The creator must be PostBean.CREATOR, whose long read sequence matches what
            // PostBean.writeToParcel wrote for each element.
            bean.setPosts(p.createTypedArrayList(PostBean.CREATOR));
            return bean;
        }

        @Override
        public PostListBean[] newArray(int size) {
            return new PostListBean[size];
        }
    };
}
