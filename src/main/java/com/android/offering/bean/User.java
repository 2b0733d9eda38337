/*
 * Holds a user's profile: nickname, major, grade and school with their names, avatar url,
 * background url, type and two counters. Private fields go through accessors, and the rest are
 * public.
 */
package com.android.offering.bean;

/**
 * 用户个人信息
 */
public class User {
    private String nickName;
    private String major;
    /**
     * grade and gradeName, like school and schoolName, are set separately, and nothing here keeps
     * either pair matching.
     */
    private String grade;
    private String gradeName;
    private String school;
    private String schoolName;
    private String url;
    /**
     * These four fields are public and have no accessors, so they are read and written directly.
     * The counters are text, not numbers.
     */
    public String background_url;
    public String type;
    public String joinActivityNum;
    public String askGreaterNum;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
