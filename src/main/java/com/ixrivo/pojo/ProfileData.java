/*
 * Wraps the profile with error fields; errFlag and errNum are ints here, unlike the string flags
 * of the other responses.
 */
package com.ixrivo.pojo;

/**
 * Answer of getMasterProfile.
 */
public class ProfileData {
    private int errFlag;
    private int errNum;
    private String errMsg;
    private ProfileDetailsData data;

    public int getErrFlag() {
        return errFlag;
    }

    public int getErrNum() {
        return errNum;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public ProfileDetailsData getData() {
        return data;
    }
}
