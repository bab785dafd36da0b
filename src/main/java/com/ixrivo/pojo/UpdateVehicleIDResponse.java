/*
 * Read-only flag, error number and city id strings from the answer, plus one further field.
 */
package com.ixrivo.pojo;

/**
 * Answer of DefaultWorkplaceForDriver.
 */
public class UpdateVehicleIDResponse {
    private String errFlag;
    private String errNum;
    private String errMsg;
    private String cityid;
    private String tp;

    public String getErrFlag() {
        return errFlag;
    }

    public String getErrNum() {
        return errNum;
    }

    public String getCityid() {
        return cityid;
    }

    public String getTp() {
        return tp;
    }
}
