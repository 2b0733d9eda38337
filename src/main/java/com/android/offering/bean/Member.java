/*
 * Holds one group member as a member id, a nickname and a url. Each is a string stored and
 * returned unchanged, so null or empty values are kept as given.
 */
package com.android.offering.bean;

/**
 * 群组成员
 */
public class Member {
    private String memberId;
    private String nickname;
    private String url;

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
