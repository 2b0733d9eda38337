package com.android.offering.bean;

/**
 * 版本更新
 */
public class UpdateVersionInfo {
    /**
     * All fields are strings, so versionCode must be parsed before any numeric comparison.
     */
    public String versionCode;
    public String versionName;
    public String updateDesc;
    public String appUrl;
}
