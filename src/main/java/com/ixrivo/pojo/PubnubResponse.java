/*
 * Read-only fields of one pushed booking request: ids, channel, pickup and drop coordinates and an
 * expiry.
 */
package com.ixrivo.pojo;

/**
 * A booking request pushed to the driver, shown by PopupActivity.
 */
public class PubnubResponse {
    private String adr2;
    private String bid;
    private String dt;
    private String chn;
    private double lt;
    private double lg;
    /**
     * The coordinates and expirySecond are primitives, so any that are never set read as 0 rather
     * than null.
     */
    private double dropLat;
    private double dropLong;
    private long expirySecond;

    public String getAdr2() {
        return adr2;
    }

    public String getBid() {
        return bid;
    }

    public String getDt() {
        return dt;
    }

    public String getChn() {
        return chn;
    }

    public double getLt() {
        return lt;
    }

    public double getLg() {
        return lg;
    }

    public double getDropLat() {
        return dropLat;
    }

    public double getDropLong() {
        return dropLong;
    }

    public long getExpirySecond() {
        return expirySecond;
    }
}
