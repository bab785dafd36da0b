/*
 * Read-only holder of one booking, with every value kept as a string, amount and time included; it
 * has no setters or constructor, and BookingReceiptAct1 only reads it.
 */
package com.ixrivo.pojo;

import java.io.Serializable;

/**
 * One booking of the driver; travels to the receipt as the "APT" extra.
 */
public class AptDtlsPojo implements Serializable {
    /**
     * Decides where the currency symbol goes: "1" puts it before the amount, anything else after.
     */
    private String currencyType;
    private String currencySymbol;
    private String distanceParameter;
    private String fname;
    private String addrLine1;
    private String dropLine1;
    private String bid;
    /**
     * Expected in the "yyyy-MM-dd HH:mm:ss" form that BookingReceiptAct1 parses.
     */
    private String apntTime;
    /**
     * Kept as text and shown exactly as received.
     */
    private String amount;
    private String status;

    public String getCurrencyType() {
        return currencyType;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public String getDistanceParameter() {
        return distanceParameter;
    }

    public String getFname() {
        return fname;
    }

    public String getAddrLine1() {
        return addrLine1;
    }

    public String getDropLine1() {
        return dropLine1;
    }

    public String getBid() {
        return bid;
    }

    public String getApntTime() {
        return apntTime;
    }

    public String getAmount() {
        return amount;
    }

    public String getStatus() {
        return status;
    }
}
