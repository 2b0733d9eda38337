/*
 * Gathers int codes that tag results, such as login, list loads, group joins and chat connection
 * outcomes, so the sending and receiving code can match them. Every value is distinct, spread over
 * 1 to 9, 16 to 25, 32 to 41 and 48 to 52, so any two codes can be told apart in a switch. A new
 * code must avoid every value already used.
 */
package com.android.offering.constant;

public class FunctionCode {
    public static final int ACT_DETAIL = 52;
    /**
     * 连接融云服务器
     */
    public static final int CONNECT_RONGIM_SUCCESS = 35;
    /**
     * Failure counterpart of CONNECT_RONGIM_SUCCESS, one value higher.
     */
    public static final int CONNECT_RONGIM_FAIL = 36;
    /**
     * 退出群聊
     */
    public static final int QUIT_GROUP_SUCESS = 37;
    public static final int JOIN_GROUP_SUCESS = 38;
    public static final int JOIN_GROUP_STATUS = 39;
    /**
     * 找回密码
     */
    public static final int FIND_PWD_SUCCESS = 40;
    public static final int RESET_PWD_SUCCESS = 41;
    public static final int SUGGEST_SUCCESS = 48;
    public static final int UPDATE_VER = 51;
    /**
     * 登录结果
     */
    public static final int LOGIN_FAIL = 49;
    public static final int LOGIN_SUCCESS = 50;
    public static final int LIST_GRADE_FAIL = 32;
    public static final int LIST_ACTIVITIES_NULL = 33;
    public static final int LIST_GREATER_NULL = 34;
    /**
     * 首页活动内容的状态
     */
    public static final int List_ACTIVITIES_CODE = 1;
    /**
     * 群组活动内容的状态
     */
    public static final int GROUP_ACTIVITY_CODE1 = 2;
    /**
     * Distinct from GROUP_ACTIVITY_CODE1, so the two group activity states can never be confused.
     */
    public static final int GROUP_ACTIVITY_CODE2 = 3;
    /**
     * 贵宾列表状态
     */
    public static final int LIST_GREATER_CODE = 4;
    /**
     * 贵宾详细信息的状态
     */
    public static final int GET_GREATER_INFO = 5;
    /**
     * 贵宾群聊消息列表
     */
    public static final int LIST_MESSAGE_GREATER = 6;
    /**
     * 组成员群聊列表消息
     */
    public static final int LIST_MESSAGE_GROUP = 7;
    public static final int LIST_MEMBER = 8;
    /**
     * 获取大学
     */
    public static final int LIST_SCHOOL = 9;
    /**
     * Differs from LIST_SCHOOL, so success and failure are told apart by value alone.
     */
    public static final int LIST_SCHOOL_FAIL = 25;
    /**
     * 获取年级和国家
     */
    public static final int LIST_COUNTRY = 16;
    public static final int LIST_GRADE = 17;
    public static final int GET_USERINFO = 18;
    public static final int LIST_MEMBER_INFO = 19;
    /**
     * Loading and refreshing each use a success and fail pair: 20 and 21, then 22 and 23.
     */
    public static final int LOAD_SUCCED = 20;
    public static final int LOAD_FAIL = 21;
    public static final int REFRESH_SUCCED = 22;
    public static final int REFRESH_FAIL = 23;
    public static final int GET_CODE = 24;
}
