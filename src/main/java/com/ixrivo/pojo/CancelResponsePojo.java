/*
 * Read-only errFlag, errNum and errMsg strings of one response, with no other payload.
 */
package com.ixrivo.pojo;

/**
 * Answer of abortJourney.
 */
public class CancelResponsePojo {
    /**
     * A string here, unlike the int errFlag of ProfileData.
     */
    private String errFlag;
    private String errNum;
    private String errMsg;

    public String getErrFlag() {
        return errFlag;
    }

    public String getErrNum() {
        return errNum;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
