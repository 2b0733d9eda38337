package com.android.offering.bean;

/**
 * 标记接口，不声明内容
 */
public interface Offering {

}
