package com.ixrivo.utility;

/**
 * Values the backend expects: booking answers and the user type of a driver.
 */
public enum AppConstants {
    getAptStatus_OnTheWay("6"),
    getAptStatus_Rejected("3"),
    getUserType("1");

    public final String value;

    AppConstants(String value) {
        this.value = value;
    }
}
