package com.android.offering.bean;

public class OfferingActivity implements Offering {
    public String id;
    public String url;
    public String title;
    public String startTime;
    public String endTime;
    public String type;
    public String status;

}
