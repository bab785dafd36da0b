/*
 * Read-only strings for one vehicle: brand, model, plate, id and an image value for its type.
 */
package com.ixrivo.pojo;

/**
 * One vehicle of the driver, from the sign-in answer.
 */
public class Workpalce {
    private String brand;
    private String vehModle;
    private String licPlateNum;
    /**
     * The getter keeps the field's spelling: getVehileId.
     */
    private String vehileId;
    private String typeImage;

    public String getBrand() {
        return brand;
    }

    public String getVehModle() {
        return vehModle;
    }

    public String getLicPlateNum() {
        return licPlateNum;
    }

    public String getVehileId() {
        return vehileId;
    }

    public String getTypeImage() {
        return typeImage;
    }
}
