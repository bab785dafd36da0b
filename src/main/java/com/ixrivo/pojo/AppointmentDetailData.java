package com.ixrivo.pojo;

import java.io.Serializable;

/**
 * The booking handed to CancelActivity as the "APPOINTMENT" extra.
 */
public class AppointmentDetailData implements Serializable {
}
