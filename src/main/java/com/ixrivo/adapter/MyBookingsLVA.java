/*
 * Fills a list of bookings, each row showing passenger name, pickup and drop-off addresses,
 * booking id, time, amount and, for status "9", a completed label. getView builds a new row only
 * when no tagged view can be reused. At that point it sets the font and saves the item's currency
 * and distance settings to SessionManager, then fills every row from its own item. Tapping a row
 * opens the receipt screen with the booking attached, but only for status 9; other statuses do
 * nothing.
 */
package com.ixrivo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrivo.driver.BookingReceiptAct1;
import com.ixrivo.pojo.AptDtlsPojo;
import com.ixrivo.utility.SessionManager;
import com.ixrivo.utility.Utility;

import java.util.ArrayList;

public class MyBookingsLVA extends ArrayAdapter<AptDtlsPojo> {
    private ArrayList<AptDtlsPojo> aptDtlsData;
    private Context mContext;
    private Typeface clanProNew;
    private SessionManager sessionManager;

    private String imageUrl = "";

    /**
     * The base adapter is given the list itself, so its count and items match getCount and getItem
     * here.
     */
    public MyBookingsLVA(Context context, int textViewResourceId,
                         ArrayList<AptDtlsPojo> aptDtlsData) {
        super(context, R.layout.item_mybookings, aptDtlsData);
        this.mContext = context;
        this.aptDtlsData = aptDtlsData;
        this.sessionManager = new SessionManager(context);
        // The font is loaded once from the app's assets and shared by every row.
        clanProNew = Typeface.createFromAsset(mContext.getAssets(), "fonts/ClanPro-News_0.otf");

    }
    @Override
    public int getCount() {
        return aptDtlsData.size();
    }

    @Override
    public AptDtlsPojo getItem(int position) {
        return aptDtlsData.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final AptDtlsPojo aptDtlsPojoItem =  aptDtlsData.get(position);

        ViewHolder holder;
        // Without a tagged holder the row is built fresh; otherwise the holder's views are reused
        // and only their contents change.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_ongoing_bids_layout,
                    parent, false);

            // Saved only when a new row view is inflated, using the item at that position. Each
            // row formats its amount with its own item's currency.
            sessionManager.setCurrencyType(aptDtlsPojoItem.getCurrencyType());
            sessionManager.setCurrencySymbol(aptDtlsPojoItem.getCurrencySymbol());
            // Each new row overwrites these values, so the session ends up holding the item of the
            // last row inflated.
            sessionManager.setDistanceType(aptDtlsPojoItem.getDistanceParameter());

            holder.llMyOrdersCell = (RelativeLayout) convertView
                    .findViewById(R.id.ll_my_orders_cell);

            holder.tv_passenger_name = (TextView) convertView.findViewById(R.id.tv_passenger_name);
            // The font is set only on inflation; reused rows keep it.
            holder.tv_passenger_name.setTypeface(clanProNew);

            holder.tvPickUp = (TextView) convertView
                    .findViewById(R.id.tv_pickup);

            holder.tvPickUp.setTypeface(clanProNew);

            holder.tvDropUp = (TextView) convertView
                    .findViewById(R.id.tv_dropoff);

            holder.tvDropUp.setTypeface(clanProNew);

            holder.tv_time = (TextView) convertView
                    .findViewById(R.id.tv_time);

            holder.tv_time.setTypeface(clanProNew);

            holder.tv_amount = (TextView) convertView
                    .findViewById(R.id.tv_amount);

            holder.tv_amount.setTypeface(clanProNew);




            holder.tvStatus = (TextView) convertView
                    .findViewById(R.id.tv_status);
            holder.tvStatus.setTypeface(clanProNew);

            holder.ivProfilePic = (ImageView) convertView
                    .findViewById(R.id.iv_profile_image);

            holder.tv_bid = (TextView) convertView
                    .findViewById(R.id.tv_id);
            holder.tv_bid.setTypeface(clanProNew);




            // The holder is stored in the tag so a later call can reuse the looked-up views.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        holder.tv_passenger_name.setText(aptDtlsPojoItem.getFname());
        holder.tvPickUp.setText(aptDtlsPojoItem.getAddrLine1());
        holder.tvDropUp.setText(aptDtlsPojoItem.getDropLine1());
        // Shown as the localized label, a space, then the booking id.
        holder.tv_bid.setText(mContext.getResources().getString(R.string.appointment_id)+" "+aptDtlsPojoItem.getBid());
        // In Java date-format letters the output pattern is a 12-hour clock with an AM/PM marker,
        // e.g. 14:05 becomes 02:05 PM.
        holder.tv_time.setText( Utility.changeDateTimeFormate(aptDtlsPojoItem.getApntTime(), "yyyy-MM-dd HH:mm:ss", "hh:mm a"));

        // "1": currency symbol goes before the amount
        if ("1".equals(aptDtlsPojoItem.getCurrencyType())) {
            // E.g. symbol "$" and amount "12" give "$ 12" here and "12 $" in the other branch.
            holder.tv_amount.setText(aptDtlsPojoItem.getCurrencySymbol() + " " + aptDtlsPojoItem.getAmount());
        } else {
            holder.tv_amount.setText(aptDtlsPojoItem.getAmount() + " " +aptDtlsPojoItem.getCurrencySymbol());
        }

        // A constant-first equals is false for a null status. Only status "9" shows a status
        // text; other statuses clear it, as rows are reused.
        if ("9".equals(aptDtlsPojoItem.getStatus()))
        {

            holder.tvStatus.setText(mContext.getString(R.string.complete));
        } else {
            holder.tvStatus.setText("");
        }

        // The listener captures this bind's item, so a reused row opens the booking it now shows.
        holder.llMyOrdersCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myOnItemClickListener(aptDtlsPojoItem);
            }
        });
        return convertView;
    }

   private class ViewHolder {
        RelativeLayout llMyOrdersCell;
        TextView tv_passenger_name;
        TextView tvPickUp;
        TextView tvDropUp;
        TextView tv_time;
        TextView tv_bid;
        TextView tvStatus;
        TextView tv_amount;
        ImageView ivProfilePic;
    }

    /**
     * The status must be an integer string, since parseInt throws on anything else, null included.
     */
    private void myOnItemClickListener(AptDtlsPojo mData) {
        int jobStatus = Integer.parseInt(mData.getStatus());

        switch (jobStatus) {

            // completed job
            case 9:

                // The whole booking goes to the receipt screen as a Serializable extra under the
                // key "APT".
                Intent intent = new Intent(mContext, BookingReceiptAct1.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("APT", mData);
                intent.putExtras(bundle);
                mContext.startActivity(intent);

                break;


            // Any other status leaves the tap without effect.
            default:
                break;
        }
    }
}
