/*
 * Read-only profile of the driver and the vehicle, with every value kept as a string, seat
 * capacity included.
 */
package com.ixrivo.pojo;

/**
 * The driver's profile inside ProfileData.
 */
public class ProfileDetailsData {
    /**
     * The lower-case first letters give the getters getfName and getlName, not getFName and
     * getLName.
     */
    private String fName;
    private String lName;
    private String email;
    private String mobile;
    private String vehMake;
    private String licPlateNum;
    private String vehicleInsuranceNum;
    private String vehicleType;
    /**
     * The seat count is text, so it must be parsed before any arithmetic.
     */
    private String seatCapacity;
    private String pPic;

    public String getfName() {
        return fName;
    }

    public String getlName() {
        return lName;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getVehMake() {
        return vehMake;
    }

    public String getLicPlateNum() {
        return licPlateNum;
    }

    public String getVehicleInsuranceNum() {
        return vehicleInsuranceNum;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public String getSeatCapacity() {
        return seatCapacity;
    }

    public String getpPic() {
        return pPic;
    }
}
