/*
 * Describes one configured site: an id, a display name, a base URL, a hash key and a type code.
 * Parcelable support writes the five fields in a fixed order, and CREATOR reads them back in that
 * same order, so adding or reordering a field means changing both together. equals and hashCode
 * cover all five fields. Two beans are equal only when every field matches, and two null strings
 * in the same field count as equal.
 */
package com.evdator.mbooru.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SiteBean implements Parcelable {

    /**
     * Type codes meant for site_type; the field is a plain int, so nothing limits it to these four
     * values.
     */
    public static final int SITE_TYPE_MOEBOORU = 0;
    public static final int SITE_TYPE_DANBOORU1 = 1;
    public static final int SITE_TYPE_DANBOORU2 = 2;
    public static final int SITE_TYPE_GELBOORU = 3;

    private long site_id;
    private String site_name;
    private String site_url;
    private String hash_key;
    private int site_type;

    public long getSite_id() {
        return site_id;
    }

    public void setSite_id(long site_id) {
        this.site_id = site_id;
    }

    public String getSite_name() {
        return site_name;
    }

    public void setSite_name(String site_name) {
        this.site_name = site_name;
    }

    public String getSite_url() {
        return site_url;
    }

    public void setSite_url(String site_url) {
        this.site_url = site_url;
    }

    public String getHash_key() {
        return hash_key;
    }

    public void setHash_key(String hash_key) {
        this.hash_key = hash_key;
    }

    public int getSite_type() {
        return site_type;
    }

    public void setSite_type(int site_type) {
        this.site_type = site_type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the format that createFromParcel reads back.
        dest.writeLong(this.site_id);
        dest.writeString(this.site_name);
        dest.writeString(this.site_url);
        dest.writeString(this.hash_key);
        dest.writeInt(this.site_type);
    }

    public static final Parcelable.Creator<SiteBean> CREATOR = new Parcelable.Creator<SiteBean>() {
        @Override
        public SiteBean createFromParcel(Parcel p) {
            // Reads must follow the write order exactly; reading site_url before site_name would
            // swap the two strings.
            SiteBean site = new SiteBean();
            site.setSite_id(p.readLong());
            site.setSite_name(p.readString());
            site.setSite_url(p.readString());
            site.setHash_key(p.readString());
            site.setSite_type(p.readInt());

            return site;
        }

        @Override
        public SiteBean[] newArray(int size) {
            return new SiteBean[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SiteBean)) return false;

        SiteBean siteBean = (SiteBean) o;

        if (site_id != siteBean.site_id) return false;
        if (site_type != siteBean.site_type) return false;
        // Null-safe comparison: two nulls count as equal, while one null against a value fails.
        if (hash_key != null ? !hash_key.equals(siteBean.hash_key) : siteBean.hash_key != null)
            return false;
        if (site_name != null ? !site_name.equals(siteBean.site_name) : siteBean.site_name != null)
            return false;
        if (site_url != null ? !site_url.equals(siteBean.site_url) : siteBean.site_url != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XOR of its high and low halves; an id of 5 has a zero
        // high half and so gives 5.
        int result = (int) (site_id ^ (site_id >>> 32));
        // Each field is mixed in with the multiplier 31, and null strings add 0, which keeps this
        // consistent with equals treating two nulls as equal.
        result = 31 * result + (site_name != null ? site_name.hashCode() : 0);
        result = 31 * result + (site_url != null ? site_url.hashCode() : 0);
        result = 31 * result + (hash_key != null ? hash_key.hashCode() : 0);
        result = 31 * result + site_type;
        return result;
    }
}
