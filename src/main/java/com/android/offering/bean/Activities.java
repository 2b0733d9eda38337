/*
 * Holds one activity entry as strings (id, url, title, start and end times, type and status),
 * stored exactly as given with no parsing or checks.
 */
package com.android.offering.bean;

/**
 * Implements Offering, so an instance can go wherever that type is expected. The fields are public
 * as well as reachable through the accessors, and both paths read and write the same value.
 */
public class Activities implements Offering {
    public String id;
    public String url;
    public String title;
    public String startTime;
    public String endTime;
    public String type;
    public String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
