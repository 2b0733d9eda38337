/*
 * Holds a grade as a code string and a name string, both stored and returned exactly as set.
 */
package com.android.offering.bean;

/**
 * 年级
 */
public class Grade {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
