/*
 * Holds an activity speaker as name, remark and url strings, each stored and returned unchanged
 * with no checks.
 */
package com.android.offering.bean;

/**
 * 活动主讲人
 */
public class Speaker {
    private String name;
    private String remark;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
