package com.ixrivo.utility;

/**
 * Answer of respondToAppointment: the publish radius and the PubNub interval in seconds.
 */
public class radius_interval {
    private String radius;
    private String pubnubInterval;

    public String getRadius() {
        return radius;
    }

    public String getPubnubInterval() {
        return pubnubInterval;
    }
}
