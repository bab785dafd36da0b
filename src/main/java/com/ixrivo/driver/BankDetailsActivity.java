/*
 * Inflates the bank details layout and, only when the launching intent's "add" extra is "2", fills
 * the holder name, masked account number and default icon from the BankDetailsResponse held by
 * SessionManager; otherwise the views keep their layout contents.
 */
package com.ixrivo.driver;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrivo.pojo.BankDetailsResponse;
import com.ixrivo.utility.SessionManager;

/**
 * Shows a bank account. With the "add" extra "2" the account is the one BankDetailsAdapter put in
 * the session.
 */
public class BankDetailsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_details);

        TextView tv_bank_holder = (TextView) findViewById(R.id.tv_bank_holder);
        TextView tv_bank_account = (TextView) findViewById(R.id.tv_bank_account);
        ImageView iv_bank_default = (ImageView) findViewById(R.id.iv_bank_default);
        // Hidden first, so the icon shows only for an account whose default flag is "1".
        iv_bank_default.setVisibility(View.GONE);

        // Comparing from the constant means a missing extra (null) skips the block instead of
        // throwing.
        if ("2".equals(getIntent().getStringExtra("add"))) {
            SessionManager sessionManager = new SessionManager(BankDetailsActivity.this);
            BankDetailsResponse bankDetails = sessionManager.getBankDetailsResponse();
            tv_bank_holder.setText(bankDetails.getAccount_holder_name());
            // Only the last four digits are shown: last4 "1234" reads " *****1234".
            tv_bank_account.setText(" *****" + bankDetails.getLast4());
            if ("1".equals(bankDetails.getDefault_account())) {
                iv_bank_default.setVisibility(View.VISIBLE);
            }
        }
    }
}
