/*
 * Holds a list of user names and lets it be passed between Android components as a Parcelable.
 * writeToParcel writes the whole list as one string list, and CREATOR reads it back into a fresh
 * list that it sets on a new bean.
 */
package com.evdator.mbooru.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class FavUserListBean implements Parcelable {

    /**
     * Starts empty, so a new bean returns a usable list until a setter replaces it.
     */
    private List<String> favorited_users = new ArrayList<String>();

    public List<String> getFavorited_users() {
        return favorited_users;
    }

    public void setFavorited_users(List<String> favorited_users) {
        this.favorited_users = favorited_users;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.favorited_users);
    }

    public static final Parcelable.Creator<FavUserListBean> CREATOR = new Parcelable.Creator<FavUserListBean>() {
        @Override
        public FavUserListBean createFromParcel(Parcel p) {
            List<String> favorited_users = new ArrayList<String>();
            // readStringList fills the list it is given, so an empty list has to be created first.
            p.readStringList(favorited_users);

            FavUserListBean favoritedUserList = new FavUserListBean();

            favoritedUserList.setFavorited_users(favorited_users);

            return favoritedUserList;
        }

        @Override
        public FavUserListBean[] newArray(int size) {
            return new FavUserListBean[size];
        }
    };

}
