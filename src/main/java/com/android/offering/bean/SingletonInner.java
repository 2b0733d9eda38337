/*
 * Holds the logged-in user's session values and two counters in one process-wide instance. The
 * nested holder class builds that instance on the first getInstance call. The two counter setters
 * mark the object changed and notify registered Observers, while the other setters store values
 * silently.
 */
package com.android.offering.bean;

import java.util.Observable;

public class SingletonInner extends Observable {
    /**
     * These are static, so they live with the class rather than the instance; saveUserInfo and
     * saveRongToken overwrite them.
     */
    private static String userId;
    private static String userToken;
    private static String rongToken;
    private static String userType;
    /**
     * 加入活动的数量。
     */
    private int joinActivityNum;
    private int askGreaterNum;

    private String login_type;

    public int getJoinActivityNum() {
        return joinActivityNum;
    }

    public void setJoinActivityNum(int joinActivityNum) {
        this.joinActivityNum = joinActivityNum;
        // Observable.notifyObservers does nothing unless setChanged came first, so these two calls
        // must stay in this order.
        setChanged();
        notifyObservers();

    }

    public int getAskGreaterNum() {
        return askGreaterNum;
    }

    public void setAskGreaterNum(int askGreaterNum) {
        this.askGreaterNum = askGreaterNum;
        setChanged();
        notifyObservers();
    }

    public String getLogin_type() {
        return login_type;
    }

    public void setLogin_type(String login_type) {
        // No notification here, unlike the two counter setters.
        this.login_type = login_type;
    }

    private SingletonInner() {
    }

    public static SingletonInner getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 保存用户的id、token、还有用户的type
     */
    public void saveUserInfo(String token, String id, String type) {
        userId = id;
        userToken = token;
        userType = type;
    }

    /**
     * 保存从融云服务器获取的token。
     */
    public void saveRongToken(String rong_Token) {
        rongToken = rong_Token;
    }

    public String getUserId() {
        return userId;

    }

    public String getUserToken() {
        return userToken;
    }

    public String getUserType() {
        return userType;
    }

    public String getRongToken() {
        return rongToken;
    }

    private static class SingletonHolder {
        private static SingletonInner instance = new SingletonInner();
    }
}
