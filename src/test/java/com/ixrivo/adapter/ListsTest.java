/*
 * Checks how the bank-account and booking list adapters fill their rows, that re-binding a row to
 * other data resets it, and where a tap on a row leads. Gson parses compact JSON into each
 * adapter's list, and the list view is attached to a bare host activity. Each test reads row text
 * by view id, reverses the data to force re-binding, and follows the started Intent into the
 * details or receipt screen.
 */
package com.ixrivo.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrivo.driver.BankDetailsActivity;
import com.ixrivo.driver.BookingReceiptAct1;
import com.ixrivo.pojo.AptDtlsPojo;
import com.ixrivo.pojo.BankDetailsResponse;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static View decor(Activity a) {
        return a.getWindow().getDecorView();
    }

    @Test
    public void bankRowsMarkDefaultAndOpenDetails() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Gson's lenient parsing accepts the unquoted keys and single quotes here. Only the first
        // account has default_account "1".
        ArrayList<BankDetailsResponse> accounts = new Gson().fromJson("[{default_account:'1',last4:'4821',"
                + "account_holder_name:'Omar'},{default_account:'0',last4:'7730',account_holder_name:'Sara'},"
                + "{default_account:'0',last4:'1199',account_holder_name:'Lina'}]",
                new TypeToken<ArrayList<BankDetailsResponse>>() {}.getType());
        RecyclerView rv = new RecyclerView(host);
        rv.setLayoutManager(new LinearLayoutManager(host));
        rv.setAdapter(new BankDetailsAdapter(host, accounts));
        host.setContentView(rv);
        // These are the expected last four digits, holder and default flag for each account, in
        // the original order.
        String[][] rows = {{"4821", "Omar", "1"}, {"7730", "Sara", "0"}, {"1199", "Lina", "0"}};
        for (int pass = 0; pass < 2; pass++) {
            // Reversing the list makes every row bind to another account. A default icon left
            // visible by the earlier bind would then fail the check.
            if (pass == 1) { // rows re-bound to other accounts
                Collections.reverse(accounts);
                rv.getAdapter().notifyDataSetChanged();
            }
            // Measure and layout must run before findViewHolderForAdapterPosition finds holders.
            // The test relies on all three rows fitting in 480 by 800.
            rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 480, 800);
            for (int i = 0; i < 3; i++) {
                // After the reversal, position i shows original account 2-i; for example, position
                // 2 shows the first, default account.
                String[] row = rows[pass == 0 ? i : 2 - i];
                View item = rv.findViewHolderForAdapterPosition(i).itemView;
                // Account rows prefix the last four digits with " *****" and the holder with a
                // single space.
                assertEquals(" *****" + row[0], text(item, R.id.tv_account_detail1));
                assertEquals(" " + row[1], text(item, R.id.tv_holder_detail1));
                assertEquals(row[2].equals("1") ? View.VISIBLE : View.GONE,
                        item.findViewById(R.id.iv_default_acc).getVisibility());
            }
        }
        // Position 2 now holds the default account, so the details screen must show that account
        // with its default mark.
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        // The Intent that opens the details screen carries "2" in its "add" extra.
        assertEquals("2", next.getStringExtra("add"));
        BankDetailsActivity details = Robolectric.buildActivity(BankDetailsActivity.class, next).setup().get();
        // The details screen shows the holder without the leading space the row adds.
        assertEquals("Omar", text(decor(details), R.id.tv_bank_holder));
        assertEquals(" *****4821", text(decor(details), R.id.tv_bank_account));
        assertEquals(View.VISIBLE, details.findViewById(R.id.iv_bank_default).getVisibility());
    }

    @Test
    public void bookingRowsAndReceipt() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<AptDtlsPojo> bookings = new Gson().fromJson("[{currencyType:'1',currencySymbol:'$',fname:'Ali',"
                + "addrLine1:'1 Palm St',dropLine1:'Airport',bid:'7001',apntTime:'2024-05-01 14:05:00',amount:'12.50',"
                + "status:'9'},{currencyType:'2',currencySymbol:'AED',fname:'Mona',addrLine1:'Mall',dropLine1:'Port',"
                + "bid:'7002',apntTime:'2024-05-01 09:30:00',amount:'30',status:'6'}]",
                new TypeToken<ArrayList<AptDtlsPojo>>() {}.getType());
        ListView lv = new ListView(host);
        lv.setAdapter(new MyBookingsLVA(host, 0, bookings));
        host.setContentView(lv);
        // Under Robolectric, a ListView creates its child views only after populateItems.
        shadowOf(lv).populateItems();
        // These are the expected texts per booking in the order of ids. The amount follows
        // currencyType: "1" puts the symbol first ("$ 12.50") and "2" puts it after ("30 AED").
        // The time is the 12-hour form of apntTime, and status "9" reads "Complete" while "6"
        // reads "".
        String[][] rows = {{"Ali", "1 Palm St", "Airport", "Booking ID: 7001", "02:05 PM", "$ 12.50", "Complete"},
                {"Mona", "Mall", "Port", "Booking ID: 7002", "09:30 AM", "30 AED", ""}};
        int[] ids = {R.id.tv_passenger_name, R.id.tv_pickup, R.id.tv_dropoff, R.id.tv_id, R.id.tv_time,
                R.id.tv_amount, R.id.tv_status};
        for (int r = 0; r < 2; r++) {
            for (int i = 0; i < ids.length; i++) {
                assertEquals(rows[r][i], text(lv.getChildAt(r), ids[i]));
            }
        }
        // Tapping the row with status "6" starts nothing; only the completed booking opens a
        // receipt.
        lv.getChildAt(1).performClick();
        assertNull(shadowOf(host).getNextStartedActivity());
        lv.getChildAt(0).performClick();
        View receipt = decor(Robolectric.buildActivity(BookingReceiptAct1.class,
                shadowOf(host).getNextStartedActivity()).setup().get());
        int[] receiptIds = {R.id.tv_receipt_passenger, R.id.tv_receipt_pickup, R.id.tv_receipt_drop,
                R.id.tv_receipt_bid, R.id.tv_receipt_time, R.id.tv_receipt_amount};
        // The receipt repeats the first six row values of the tapped booking.
        for (int i = 0; i < receiptIds.length; i++) {
            assertEquals(rows[0][i], text(receipt, receiptIds[i]));
        }
        // rows re-bound to the other booking
        Collections.reverse(bookings);
        ((MyBookingsLVA) lv.getAdapter()).notifyDataSetChanged();
        shadowOf(lv).populateItems();
        // After the reversal, the first row must drop the "Complete" text it showed before.
        assertEquals("", text(lv.getChildAt(0), R.id.tv_status));
        assertEquals("Complete", text(lv.getChildAt(1), R.id.tv_status));
    }
}
