/*
 * Carries one host's profile as seven string fields and lets Android pass it between components as
 * a Parcelable. writeToParcel and the private Parcel constructor walk the fields in one fixed
 * order (id, name, url, company, post, tags, remark) through ParcelUtils. The platform uses
 * CREATOR to rebuild the object, and ActSummary relies on it when it reads its nested speaker.
 */
package com.android.offering.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.offering.util.ParcelUtils;

/**
 * 活动主持人信息
 */
public class ActCompere implements Offering, Parcelable {

    /**
     * id : 主持人ID
     */
    public String id;
    /**
     * name : 主持人名字
     */
    public String name;
    /**
     * url : 主持人头像
     */
    public String url;
    /**
     * company : 公司
     */
    public String company;
    /**
     * post : 职位
     */
    public String post;
    /**
     * tags : 标签
     */
    public String tags;

    /**
     * Last in the parcel order, so a new field has to go at the same position in both
     * writeToParcel and the Parcel constructor.
     */
    public String remark; //备注

    /**
     * Returns the same object as the CREATOR field.
     */
    public static Parcelable.Creator<ActCompere> getCreator() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeStringToParcel(dest, id);
        ParcelUtils.writeStringToParcel(dest, name);
        ParcelUtils.writeStringToParcel(dest, url);
        ParcelUtils.writeStringToParcel(dest, company);
        ParcelUtils.writeStringToParcel(dest, post);
        ParcelUtils.writeStringToParcel(dest, tags);
        ParcelUtils.writeStringToParcel(dest, remark);
    }

    public ActCompere() {
    }

    /**
     * The reads must mirror writeToParcel one for one. Swapping two lines, say name and url, would
     * put the name into url and the url into name.
     */
    private ActCompere(Parcel in) {
        this.id = ParcelUtils.readStringFromParcel(in);
        this.name = ParcelUtils.readStringFromParcel(in);
        this.url = ParcelUtils.readStringFromParcel(in);
        this.company = ParcelUtils.readStringFromParcel(in);
        this.post = ParcelUtils.readStringFromParcel(in);
        this.tags = ParcelUtils.readStringFromParcel(in);
        this.remark = ParcelUtils.readStringFromParcel(in);
    }

    public static final Parcelable.Creator<ActCompere> CREATOR = new Parcelable.Creator<ActCompere>() {
        @Override
        public ActCompere createFromParcel(Parcel source) {
            return new ActCompere(source);
        }

        @Override
        public ActCompere[] newArray(int size) {
            return new ActCompere[size];
        }
    };
}
