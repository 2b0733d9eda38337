/*
 * Plain holder for a group's info text, share image, share url and creation time. Its getters and
 * setters store and return values as given, with no checks and no change events.
 */
package com.android.offering.bean;

/**
 * 群组成员信息
 */
public class MemberInfo {
    private String groupInfo;
    private String share_group_image;
    private String share_group_url;
    /**
     * Kept as a String; no date parsing happens here.
     */
    private String createtime;

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getGroupInfo() {
        return groupInfo;
    }

    public void setGroupInfo(String groupInfo) {
        this.groupInfo = groupInfo;
    }

    public String getShare_group_image() {
        return share_group_image;
    }

    public void setShare_group_image(String share_group_image) {
        this.share_group_image = share_group_image;
    }

    public String getShare_group_url() {
        return share_group_url;
    }

    public void setShare_group_url(String share_group_url) {
        this.share_group_url = share_group_url;
    }
}
