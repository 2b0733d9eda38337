/*
 * Holds the detail record of one Greater: name, company, post, tags, url, experience, specialty
 * and job. All are strings, stored and returned through plain accessors with no validation.
 */
package com.android.offering.bean;

/**
 * 大牛详情信息
 */
public class GreaterInfo {
    private String name;
    private String company;
    private String post;
    /**
     * Tags are one string rather than a list, and nothing in this class splits them.
     */
    private String tags;
    private String url;
    private String experience;
    private String specialty;
    private String job;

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

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getSpecialty() {
        return specialty;
    }

    public void setSpecialty(String specialty) {
        this.specialty = specialty;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }
}
