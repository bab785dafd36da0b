/*
 * Shows cancellation reasons as a radio list and sends the chosen one to the server to cancel a
 * booking. Binding collects each row's radio button so that choosing a reason can clear every
 * other one. The chosen index is kept in mSelectedItem, which starts at -1 for none. submitOnClick
 * reads that index and, if a reason was picked, abortAppointment posts it with session data under
 * a blocking progress dialog and reports the server's reply or error to the CancellationCallback.
 */
package com.ixrivo.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixrivo.utility.CancellationCallback;
import com.ixrivo.utility.OkHttp3Connection;
import com.ixrivo.utility.SessionManager;
import com.ixrivo.utility.Utility;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * <h>Cancel_Adapter</h>
 */
public class Cancel_Adapter extends RecyclerView.Adapter {
    private Context mcontext;
    private SessionManager sessionManager;
    private ProgressDialog mdialog;
    private ArrayList<String> cancelReasonsList;
    /**
     * Index into cancelReasonsList of the chosen reason, or -1 when none has been chosen.
     */
    public int mSelectedItem = -1;
    private CancellationCallback callback;

    public Cancel_Adapter(Context context, ArrayList<String> mlist, CancellationCallback callback) {
        this.mcontext = context;
        this.cancelReasonsList = mlist;
        sessionManager = new SessionManager(mcontext);

        buttons = new ArrayList<>();
        // The context is cast to Activity for the progress dialog, so this adapter must be built
        // with an Activity.
        mdialog=  Utility.GetProcessDialog((Activity)mcontext);
        this.callback=callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mcontext).inflate(R.layout.cancel_reason_row, parent, false);

        return new ViewHldr(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof ViewHldr) {
            final ViewHldr hldr = (ViewHldr) holder;
            hldr.mText.setText(cancelReasonsList.get(position));
            // Every bind appends a button, so a reused row's button may be in the list more than
            // once. A reused row shows only the chosen reason as checked.
            buttons.add(hldr.mRadio);
            hldr.mRadio.setOnCheckedChangeListener(null);
            hldr.mRadio.setChecked(position == mSelectedItem);
            hldr.mRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Only a tick is handled: resetAll unticks the other buttons, and their
                    // listeners do nothing on an untick.
                    if (isChecked) {
                        // The index is recorded before resetAll, which unticks this button too,
                        // hence the re-tick below.
                        mSelectedItem = position;
                        resetAll();
                        hldr.mRadio.setChecked(true);

                    }
                }
            });

            hldr.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A row tap unticks everything, then ticks this button, which runs the
                    // listener above and records the position there.
                    resetAll();
                    hldr.mRadio.setChecked(true);

                }
            });
        }

    }

    /**
     * Unticks every collected button; it leaves mSelectedItem unchanged.
     */
    private void resetAll() {

        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).setChecked(false);
        }
    }

    /**
     * Filled by onBindViewHolder; created empty in the constructor.
     */
    ArrayList<RadioButton> buttons;

    @Override
    public int getItemCount() {
        Utility.printLog("size of list in adapetr " + cancelReasonsList.size());
        return cancelReasonsList.size();
    }

    public class ViewHldr extends RecyclerView.ViewHolder {

        TextView mText;
        RadioButton mRadio;
        LinearLayout linearLayout;

        public ViewHldr(View inflate) {
            super(inflate);

            mText = (TextView) inflate.findViewById(R.id.text);
            mRadio = (RadioButton) inflate.findViewById(R.id.radio);
            linearLayout = (LinearLayout)inflate.findViewById(R.id.ll_cancel_row);
        }
    }

    /**
     * Sends the request for the chosen reason. If none has been chosen, nothing is sent.
     */
    public void submitOnClick(String push_bid, String sid) {
        String reason = "";
        // Read by position: the chosen reason's row may be showing another reason by now.
        if (mSelectedItem >= 0) {
            try {
                // If the list has shrunk below the chosen index, the reason stays empty and
                // nothing is sent.
                reason = cancelReasonsList.get(mSelectedItem);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        // A reason that is itself the empty string is treated as no choice.
        if (!reason.equals("")) {
            abortAppointment(reason, push_bid, sid);
        }

    }

    public void abortAppointment(final String reason, String push_bid, String sid) {
        mdialog.setMessage(mcontext.getResources().getString(R.string.cancelling_booking));
        mdialog.show();
        // Not cancelable, so the dialog stays until a reply or an error dismisses it.
        mdialog.setCancelable(false);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ent_sess_token", sessionManager.getSessionToken());
            jsonObject.put("ent_dev_id", sessionManager.getDeviceId());
            jsonObject.put("ent_booking_id", push_bid);
            jsonObject.put("ent_cityid", sessionManager.getCityId());
            jsonObject.put("ent_sid", sid);
            jsonObject.put("ent_cancel_type", reason);
            jsonObject.put("ent_date_time", Utility.getCurrentGmtTime());
            Utility.printLog("JobDetailActivity Cancel request for booking " + push_bid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The reason text itself is sent as the cancel type.
        OkHttp3Connection.doOkHttp3Connection("https://services.example/services.php/abortJourney", OkHttp3Connection.Request_type.POST, jsonObject, new OkHttp3Connection.OkHttp3RequestCallback() {
            @Override
            public void onSuccess(final String result) {

                // Both result paths close the dialog before handing over to the callback.
                if (mdialog != null) {
                    mdialog.dismiss();
                    mdialog.cancel();

                }
                // The reason is passed back with the server's reply so the caller knows which one
                // was sent.
                callback.onSuccessResult(result,reason);

            }

            @Override
            public void onError(final String error) {
                if (mdialog != null) {
                    mdialog.dismiss();
                    mdialog.cancel();

                }
                callback.onErrorResult(error);
                Utility.printLog("JobDetailActivity Cancel Error" + error);
            }


        });
    }


}
