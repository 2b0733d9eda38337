/*
 * Holds one activity as shown in the home list: nine strings, a nested host and a list of
 * participants, made Parcelable. writeToParcel emits the nine strings through ParcelUtils, then
 * the speaker as a Parcelable, then members as a typed list. The Parcel constructor reads in that
 * same order, using ActCompere's class loader and ActParticipator.CREATOR for the nested parts.
 */
package com.android.offering.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.offering.util.ParcelUtils;

import java.util.ArrayList;

/**
 * 首页活动摘要信息
 */
public class ActSummary implements Offering, Parcelable {

    /**
     * id : 活动id
     * url : 举行活动场地的照片
     * title : 活动主题
     * startTime : 活动开始时间
     * endTime : 活动结束时间
     * type : 活动类别
     * status : 参与状态
     * remark : 活动提示信息
     * speaker : 分享嘉宾信息
     * joinMembers : 已参与人数
     * members : 活动参与人头像
     */
    public String id;
    public String url;
    public String title;
    public String startTime;
    public String endTime;
    public String type;
    public String status;
    public String remark;
    /**
     * Held as text, not a number, so any counting must parse it first.
     */
    public String joinMembers;
    public ActCompere speaker;
    public ArrayList<ActParticipator> members;

    public static Parcelable.Creator<ActSummary> getCreator() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeStringToParcel(dest, id);
        ParcelUtils.writeStringToParcel(dest, url);
        ParcelUtils.writeStringToParcel(dest, title);
        ParcelUtils.writeStringToParcel(dest, startTime);
        ParcelUtils.writeStringToParcel(dest, endTime);
        ParcelUtils.writeStringToParcel(dest, type);
        ParcelUtils.writeStringToParcel(dest, status);
        ParcelUtils.writeStringToParcel(dest, remark);
        ParcelUtils.writeStringToParcel(dest, joinMembers);
        // writeParcelable records the class name before the object, and a null speaker is written
        // as a null marker that readParcelable turns back into null.
        dest.writeParcelable(speaker, flags);
        // A null list is written as length -1, which createTypedArrayList reads back as null
        // rather than as an empty list.
        dest.writeTypedList(members);
    }

    public ActSummary() {
    }

    private ActSummary(Parcel in) {
        this.id = ParcelUtils.readStringFromParcel(in);
        this.url = ParcelUtils.readStringFromParcel(in);
        this.title = ParcelUtils.readStringFromParcel(in);
        this.startTime = ParcelUtils.readStringFromParcel(in);
        this.endTime = ParcelUtils.readStringFromParcel(in);
        this.type = ParcelUtils.readStringFromParcel(in);
        this.status = ParcelUtils.readStringFromParcel(in);
        this.remark = ParcelUtils.readStringFromParcel(in);
        this.joinMembers = ParcelUtils.readStringFromParcel(in);
        // This loader must be able to load ActCompere, or the class name written by
        // writeParcelable cannot be resolved.
        this.speaker = in.readParcelable(ActCompere.class.getClassLoader());
        this.members = in.createTypedArrayList(ActParticipator.CREATOR);
    }

    public static final Parcelable.Creator<ActSummary> CREATOR = new Parcelable.Creator<ActSummary>() {
        @Override
        public ActSummary createFromParcel(Parcel source) {
            return new ActSummary(source);
        }

        @Override
        public ActSummary[] newArray(int size) {
            return new ActSummary[size];
        }
    };
}
