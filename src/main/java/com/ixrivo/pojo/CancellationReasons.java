/*
 * Holds the response flag and the reason texts, stored under the field name getdata.
 */
package com.ixrivo.pojo;

import java.util.ArrayList;

/**
 * Answer of getCancellationReson.
 */
public class CancellationReasons {
    private String errFlag;
    private ArrayList<String> getdata;

    public String getErrFlag() {
        return errFlag;
    }

    public ArrayList<String> getGetdata() {
        return getdata;
    }
}
