package com.android.offering.bean;

import java.util.ArrayList;

/**
 * Not Parcelable, unlike ActSummary, so it cannot be written to a Parcel. isJoin and joinMembers
 * stay strings as received.
 */
public class ActDetail {
    /**
     * id : 活动ID
     * url : 活动照片
     * address : 活动地址
     * type : 活动类别
     * status : 参与状态
     * joinMembers : 已参与人数
     * isJoin : 是否是本组本次活动的组成员
     * speaker : 主持人信息
     * summary : 活动纪要
     * members : 活动参与人头像
     * groupId : 群组Id
     * share_activity_image : 分享图片
     * share_url : 分享地址
     */
    public String id;
    public String url;
    public String address;
    public String type;
    public String status;
    public String joinMembers;
    public String isJoin;
    public String summary;
    public String groupId;
    public String share_url;
    public String share_activity_image;
    public ActCompere speaker;
    public ArrayList<ActParticipator> members;
}
