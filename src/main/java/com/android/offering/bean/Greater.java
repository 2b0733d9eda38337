/*
 * Holds one item of the Greater list: id, name, company, post, url and an answer count, all as
 * strings with plain accessors.
 */
package com.android.offering.bean;

/**
 * 大牛列表项
 */
public class Greater {
    private String id;
    private String name;
    private String company;
    private String post;
    private String url;
    /**
     * The answer count is text, not a number; nothing here parses it, so empty or non-numeric
     * values pass through unchanged.
     */
    private String answerTimes;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAnswerTimes() {
        return answerTimes;
    }

    public void setAnswerTimes(String answerTimes) {
        this.answerTimes = answerTimes;
    }
}
