/*
 * Holds the detail record of one activity as strings: its status, summary, linked group id and
 * name, a url, a share image, a share url and a join flag. Accessors store and return values
 * unchanged, null included.
 */
package com.android.offering.bean;

/**
 * 活动详情信息
 */
public class ActivitiesInfo {
    private String status;
    private String summary;
    /**
     * groupId and groupName are set independently, and nothing here keeps the pair consistent.
     */
    private String groupId;
    private String groupName;
    private String url;
    private String share_activity_image;
    private String share_url;
    /**
     * The join flag is kept as text rather than a boolean, and nothing in this class parses or
     * validates it.
     */
    private String isJoin;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setShare_activity_image(String share_activity_image) {
        this.share_activity_image = share_activity_image;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getIsJoin() {
        return isJoin;
    }

    public void setIsJoin(String isJoin) {
        this.isJoin = isJoin;
    }
}
