/*
 * Lists saved bank accounts, showing each one's masked number, holder name and, for the default
 * account, a marker icon. The adapter is its own click listener. Each row's container carries its
 * ViewHolder as tag, so a tap can find the row's current position. The tap then stores that
 * account in SessionManager and opens BankDetailsActivity with extra "add" set to "2".
 */
package com.ixrivo.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrivo.driver.BankDetailsActivity;
import com.ixrivo.pojo.BankDetailsResponse;
import com.ixrivo.utility.SessionManager;
import com.ixrivo.utility.Utility;

import java.util.ArrayList;

public class BankDetailsAdapter extends RecyclerView.Adapter<BankDetailsAdapter.ViewHolder> implements View.OnClickListener {
    ArrayList<BankDetailsResponse> bankDetailsResponse;
    SessionManager sessionManager;
    private Context context;
    private View view;
    private BankDetailsAdapter.ViewHolder viewHolder;

    /**
     * The account list is held by reference, not copied.
     */
    public BankDetailsAdapter(Context context_, ArrayList<BankDetailsResponse> bankDetailsResponses_) {
        this.context = context_;
        this.bankDetailsResponse = bankDetailsResponses_;
        sessionManager = new SessionManager(context);
    }

    @Override
    public BankDetailsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each call replaces view and viewHolder, so these fields only ever hold the most recently
        // created row.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bankdetails, parent, false);
        viewHolder = new BankDetailsAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Hidden first so that a reused row which showed the default account doesn't keep the
        // marker; only "1" shows it.
        holder.iv_default.setVisibility(View.GONE);

        if (bankDetailsResponse.get(position).getDefault_account().equals("1")) {
            holder.iv_default.setVisibility(View.VISIBLE);
        }

        // Only the last four digits are shown, behind five asterisks, e.g. " *****1234".
        holder.tv_acc_num1.setText(" *****" + bankDetailsResponse.get(position).getLast4());
        holder.tv_holder_name1.setText(" " + bankDetailsResponse.get(position).getAccount_holder_name());
        // One listener serves all rows; the tag set below tells onClick which row was tapped.
        holder.ll_account_data.setOnClickListener(this);
        holder.ll_account_data.setTag(holder);
    }

    @Override
    public int getItemCount() {
        return bankDetailsResponse.size();
    }

    @Override
    public void onClick(View v) {
        ViewHolder holder = (ViewHolder) v.getTag();
        // The position is read at tap time rather than captured at bind, so it matches the row's
        // current place in the list.
        int position = holder.getAdapterPosition();
        switch (v.getId()) {
            case R.id.ll_account_data:
                Intent intent = new Intent(context, BankDetailsActivity.class);
                intent.putExtra("add", "2");
                // The account travels through the session rather than as an intent extra.
                sessionManager.setBankDetailsResponse(bankDetailsResponse.get(position));
                Utility.printLog("bankdetailresponse " + sessionManager.getBankDetailsResponse());
                context.startActivity(intent);
                break;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_account_data;
        TextView tv_acc_num;
        TextView tv_acc_num1;
        TextView tv_holder_name;
        TextView tv_holder_name1;
        ImageView iv_default;
        public ViewHolder(View itemView) {
            super(itemView);
            ll_account_data = (LinearLayout) itemView.findViewById(R.id.ll_account_data);
            tv_acc_num = (TextView)itemView.findViewById(R.id.tv_account);
            tv_acc_num1 = (TextView)itemView.findViewById(R.id.tv_account_detail1);
            tv_holder_name = (TextView)itemView.findViewById(R.id.tv_holder);
            tv_holder_name1 = (TextView)itemView.findViewById(R.id.tv_holder_detail1);
            iv_default = (ImageView)itemView.findViewById(R.id.iv_default_acc);
        }
    }
}
