/*
 * Key names for shared preferences: joined activity count and register code records.
 */
package com.android.offering.constant;

public class SharedPreferenceName {
    /**
     * 记录用户加入活动的数量。
     */
    public static final String JOIN_ACTIVITY = "join_activity";
    /**
     * 注册验证码的记录。
     */
    public static final String REGISTER_CODE = "RegisterCode";

}
