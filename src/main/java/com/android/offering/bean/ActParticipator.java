/*
 * Holds one participant's id and avatar url and makes it a Parcelable. This lets ActSummary send a
 * list of participants with writeTypedList and rebuild the list through CREATOR.
 */
package com.android.offering.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.offering.util.ParcelUtils;

/**
 * 活动参与者信息
 */
public class ActParticipator implements Offering, Parcelable {

    /**
     * id : 参与者ID
     */
    public String id;
    /**
     * url : 参与者头像
     */
    public String url;

    public static Parcelable.Creator<ActParticipator> getCreator() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id goes first and url second, and the Parcel constructor reads them in that order.
        ParcelUtils.writeStringToParcel(dest, id);
        ParcelUtils.writeStringToParcel(dest, url);
    }

    public ActParticipator() {
    }

    private ActParticipator(Parcel in) {
        this.id = ParcelUtils.readStringFromParcel(in);
        this.url = ParcelUtils.readStringFromParcel(in);
    }

    /**
     * ActSummary passes this to createTypedArrayList, so it must stay public and static.
     */
    public static final Parcelable.Creator<ActParticipator> CREATOR = new Parcelable.Creator<ActParticipator>() {
        @Override
        public ActParticipator createFromParcel(Parcel source) {
            return new ActParticipator(source);
        }

        @Override
        public ActParticipator[] newArray(int size) {
            return new ActParticipator[size];
        }
    };
}
