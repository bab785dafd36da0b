/*
 * Fills a receipt screen from one AptDtlsPojo: the booking id after the localized label, the
 * passenger's first name, the first lines of the pickup and drop addresses, the appointment time
 * cut down to hour and minute, and the amount with its currency symbol placed by the currency
 * type.
 */
package com.ixrivo.driver;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.ixrivo.pojo.AptDtlsPojo;
import com.ixrivo.utility.Utility;

/**
 * The receipt of a completed booking passed as the "APT" extra.
 */
public class BookingReceiptAct1 extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_receipt);

        TextView tv_receipt_bid = (TextView) findViewById(R.id.tv_receipt_bid);
        TextView tv_receipt_passenger = (TextView) findViewById(R.id.tv_receipt_passenger);
        TextView tv_receipt_pickup = (TextView) findViewById(R.id.tv_receipt_pickup);
        TextView tv_receipt_drop = (TextView) findViewById(R.id.tv_receipt_drop);
        TextView tv_receipt_time = (TextView) findViewById(R.id.tv_receipt_time);
        TextView tv_receipt_amount = (TextView) findViewById(R.id.tv_receipt_amount);

        // The launching intent must supply this extra, since every line below reads from apt.
        AptDtlsPojo apt = (AptDtlsPojo) getIntent().getSerializableExtra("APT");
        tv_receipt_bid.setText(getResources().getString(R.string.appointment_id) + " " + apt.getBid());
        tv_receipt_passenger.setText(apt.getFname());
        tv_receipt_pickup.setText(apt.getAddrLine1());
        tv_receipt_drop.setText(apt.getDropLine1());
        // With these patterns a stored time of 18:05:00 shows as 06:05 PM and the date part is
        // dropped.
        tv_receipt_time.setText(Utility.changeDateTimeFormate(apt.getApntTime(), "yyyy-MM-dd HH:mm:ss", "hh:mm a"));

        // "1": currency symbol goes before the amount, as in the bookings list
        if ("1".equals(apt.getCurrencyType())) {
            tv_receipt_amount.setText(apt.getCurrencySymbol() + " " + apt.getAmount());
        } else {
            // Any other type, including null, puts the symbol after the amount: "12.50" with "$"
            // reads "12.50 $".
            tv_receipt_amount.setText(apt.getAmount() + " " + apt.getCurrencySymbol());
        }
    }
}
