/*
 * Plain host record with id, avatar url and name, not Parcelable.
 */
package com.android.offering.bean;

public class Compere {
    public String id;
    public String url;
    public String name;
}
