/*
 * Holds the service base address and the request paths, grouped by feature into nested interfaces
 * whose String fields are implicitly public static final. A full request address is URL_HEAD
 * followed by one path, so LoginUrl.LOGIN becomes the base address plus "/app/login". Each path
 * starts with a slash, so the two join without an extra separator.
 */
package com.android.offering.network;

public class HttpHelper {

    public static final String URL_HEAD = "http://www.api-host.example:8080/service";

    public interface LoginUrl {
        String THIRD_LOGIN = "/app/third_platform_login"; // 第三方登录
        String FIND_PWD = "/app/findPassword"; //找回密码
        String RESET_PWD = "/app/resetPassword"; //重置密码
        String LOGIN = "/app/login"; //登录
    }

    public interface PersonalUrl {
        String USER_INFO = "/app/getUserInfo";  //获取用户的信息
        String UPDATE_USER_INFO = "/app/updateUserInfo"; //更新资料
        String SUGGEST = "/app/suggest"; // 意见反馈
        String UPLOAD_BKG_IMG = "/app/uploadBackgroundImage"; //上传背景
        /**
         * Same path as RongUrl.GET_MEMBER_INFO, but the two constants are separate, so changing
         * one leaves the other as it was.
         */
        String GET_MEMBER_INFO = "/app/getMemberInfo";  //获取用户的信息

    }

    public interface RegisterUrl {
        String GET_CODE = "/app/getCode"; //注册获取验证码
        String REGISTER = "/app/register"; //注册账号
        /**
         * Sits with the registration paths, though it asks for the current version.
         */
        String UPDATE_VERSION = "/app/getCurrentVersion"; //版本更新
    }

    public interface HomePageUrl {
        String GET_HOMEPAGE = "/app/listActivities";  //首页活动
        String GET_HOMEPAGE_INFO = "/app/getActivityInfo"; //主页活动详情
        /**
         * Differs from GET_HOMEPAGE_INFO only by the "/v1" segment, so the two are separate
         * endpoints.
         */
        String GET_ACT_DETAIL = "/app/v1/getActivityInfo";  //新的活动详情
        /**
         * Likewise the "/v1" form of GET_HOMEPAGE.
         */
        String GET_LIST_ACT = "/app/v1/listActivities";  //新的列表活动
    }

    public interface GreatersUrl {
        String GET_GREATERS = "/app/listGreaters";  //贵宾列表
        String GET_GREATERS_INFO = "/app/getGreaterInfo"; //贵宾详情
        String ASK_GREATERS = "/app/askGreater"; //咨询贵宾
    }

    public interface MessageUrl {
        String GET_MESSAGE = "/app/listMessages"; //消息列表
        String JOIN_MESSAGE = "/app/joinActivity"; //加入群组
        String QUIT_CHAT = "/app/quitChart"; // 退出群聊
    }

    public interface RongUrl {
        String GET_RONGTOKEN = "/app/getRCToken"; //获取融云真实的token
        String REFRESH_RONG = "/app/refreshRCInfo"; //刷新融云头像和名字
        String GET_MEMBER = "/app/listMembers";  //获取群组成员
        /**
         * Same path text as PersonalUrl.GET_MEMBER_INFO, declared again here.
         */
        String GET_MEMBER_INFO = "/app/getMemberInfo";  //获取用户的信息
    }

    public interface DataUrl {
        String LIST_SCHOOLS = "/app/listSchools";  //获取大学列表
        String GET_COMCODE = "/app/getComcodeByGroup";  //获取省市区
    }

}
