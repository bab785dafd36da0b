/*
 * Read by Gson in LoginActivity: the error fields, plus the token, mid and push topic that
 * LoginActivity saves on errFlag "0".
 */
package com.ixrivo.pojo;

import java.util.ArrayList;

/**
 * Answer of masterLogin: the session and the driver's vehicles.
 */
public class LoginResponse {
    private String errFlag;
    private String errNum;
    private String errMsg;
    private String token;
    private String mid;
    private String pushTopic;
    /**
     * The vehicle list is stored only as part of the whole response, through setLoginDetail.
     */
    private ArrayList<Workpalce> workpalce;

    public String getErrFlag() {
        return errFlag;
    }

    public String getErrNum() {
        return errNum;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getToken() {
        return token;
    }

    public String getMid() {
        return mid;
    }

    public String getPushTopic() {
        return pushTopic;
    }

    public ArrayList<Workpalce> getWorkpalce() {
        return workpalce;
    }
}
