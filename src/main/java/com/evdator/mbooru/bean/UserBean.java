/*
 * Holds a site user with login name, password, password hash and blacklisted tags, and lets it
 * cross a Parcel and be compared as a whole. writeToParcel and CREATOR keep one field order, with
 * the blacklist nested as TagBean entries, so any change to one tag of the blacklist also makes
 * two users unequal.
 */
package com.evdator.mbooru.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class UserBean implements Parcelable {

    private long id;
    private String login_name;
    private String password;
    private String password_hash;
    /**
     * Each entry is parcelled by TagBean itself, so a change to TagBean's fields changes this
     * parcel too.
     */
    private List<TagBean> blacklisted_tags;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getLogin_name() {
        return login_name;
    }

    public void setLogin_name(String login_name) {
        this.login_name = login_name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword_hash() {
        return password_hash;
    }

    public void setPassword_hash(String password_hash) {
        this.password_hash = password_hash;
    }

    public List<TagBean> getBlacklisted_tags() {
        return blacklisted_tags;
    }

    public void setBlacklisted_tags(List<TagBean> blacklisted_tags) {
        this.blacklisted_tags = blacklisted_tags;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // createFromParcel reads the fields back in this order.
        dest.writeLong(this.id);
        dest.writeString(this.login_name);
        dest.writeString(this.password);
        dest.writeString(this.password_hash);
        // A null blacklist is written as null and read back as null by createTypedArrayList, so
        // null survives a round trip.
        dest.writeTypedList(this.blacklisted_tags);
    }

    public static final Parcelable.Creator<UserBean> CREATOR = new Parcelable.Creator<UserBean>() {
        @Override
        public UserBean createFromParcel(Parcel p) {
            UserBean bean = new UserBean();
            bean.setId(p.readLong());
            bean.setLogin_name(p.readString());
            bean.setPassword(p.readString());
            bean.setPassword_hash(p.readString());
            bean.setBlacklisted_tags(p.createTypedArrayList(TagBean.CREATOR));
            return bean;
        }

        @Override
        public UserBean[] newArray(int size) {
            return new UserBean[size];
        }
    };

    /**
     * Compares all five fields; MyApplication.setSiteState relies on it to tell a changed user.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UserBean)) return false;

        UserBean userBean = (UserBean) o;

        if (id != userBean.id) return false;
        if (login_name != null ? !login_name.equals(userBean.login_name) : userBean.login_name != null)
            return false;
        if (password != null ? !password.equals(userBean.password) : userBean.password != null)
            return false;
        if (password_hash != null ? !password_hash.equals(userBean.password_hash) : userBean.password_hash != null)
            return false;
        // List.equals compares entries pairwise with TagBean.equals, so the same tags in another
        // order make the users unequal; [a, b] against [b, a] is false.
        return blacklisted_tags != null ? blacklisted_tags.equals(userBean.blacklisted_tags) : userBean.blacklisted_tags == null;
    }

    @Override
    public int hashCode() {
        // Same 31-multiplier scheme as TagBean, with null fields counting as 0, so equal users
        // always hash alike.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (login_name != null ? login_name.hashCode() : 0);
        result = 31 * result + (password != null ? password.hashCode() : 0);
        result = 31 * result + (password_hash != null ? password_hash.hashCode() : 0);
        // List.hashCode hashes each TagBean in order, matching the order-sensitive equals above.
        result = 31 * result + (blacklisted_tags != null ? blacklisted_tags.hashCode() : 0);
        return result;
    }
}
