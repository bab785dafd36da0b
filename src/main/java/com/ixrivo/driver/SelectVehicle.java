/*
 * Lets a driver pick one of the vehicles in the stored login detail, filter them by licence plate,
 * and register the pick with the server, or log out. The selected vehicle ID lives in
 * SessionManager: submit reads it and each search clears it. mUpdateVehicleId posts the ID, and
 * mUpdateVehicleIDHandler either saves city and vehicle type and restarts at MainActivity, or
 * clears the session and restarts at SplashActivity. Logout goes through a confirmation dialog,
 * then logoutRequest and logoutResponseHandler. The vehicle request and the logout request share
 * one progress dialog.
 */
package com.ixrivo.driver;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixrivo.adapter.AdapterVehicleList;
import com.ixrivo.pojo.UpdateVehicleIDResponse;
import com.ixrivo.pojo.Workpalce;
import com.ixrivo.utility.AppConstants;
import com.ixrivo.utility.OkHttp3Connection;
import com.ixrivo.utility.SessionManager;
import com.ixrivo.utility.Utility;
import com.ixrivo.utility.VariableConstants;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectVehicle extends Activity {

    private ProgressDialog pDialog;
    private SessionManager sessionMgr;
    /**
     * Full vehicle list from the login detail; search reads it but never changes it.
     */
    private ArrayList<Workpalce> mWorkplace;
    private AdapterVehicleList adapterVehicleList;
    /**
     * List handed to the adapter; search clears and refills this same object rather than replacing
     * it, then notifies the adapter.
     */
    private ArrayList<Workpalce> filteredWorkplace = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_vehicle_layout);
        // The catch covers a null action bar under a theme without one.
        try{
            getActionBar().hide();
        }catch (Exception e){
            e.printStackTrace();
        }

        pDialog = Utility.GetProcessDialog(this);
        sessionMgr = new SessionManager(this);
        // The login detail and its vehicle list must be non-null here, since a null would throw
        // before the screen is built; the success path later sets the stored login detail to null.
        mWorkplace = sessionMgr.getLoginDetail().getWorkpalce();
        // Starts unfiltered, so every vehicle is listed until the user types.
        filteredWorkplace.addAll(mWorkplace);

        Typeface hindReg = Typeface.createFromAsset(getAssets(),"fonts/Hind-Regular_0.ttf");
        Typeface hindMed = Typeface.createFromAsset(getAssets(),"fonts/Hind-Medium_0.ttf");

        TextView tv_id_text = (TextView) findViewById(R.id.tv_id_text);
        tv_id_text.setTypeface(hindMed);

        TextView tv_submit = (TextView) findViewById(R.id.tv_submit);
        ListView lv_vehicle_list = (ListView) findViewById(R.id.lv_vehicle_list);
        adapterVehicleList = new AdapterVehicleList(SelectVehicle.this,filteredWorkplace);
        lv_vehicle_list.setAdapter(adapterVehicleList);
        tv_submit.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                // Submit does nothing while the session vehicle ID is empty, which is the case
                // after any search until a new ID is stored.
                if(!sessionMgr.getVehicleID().isEmpty())
                mUpdateVehicleId(sessionMgr.getVehicleID());
            }
        });
        TextView tv_logout = (TextView) findViewById(R.id.tv_logout);
        tv_logout.setTypeface(hindReg);
        tv_logout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                // The dialog title and its confirm button both use the logout label.
                aD_LogoutUser(getResources().getString(R.string.btn_logout), getResources().getString(R.string.Logout_Alert));
            }
        });

        EditText et_search = (EditText)findViewById(R.id.et_search);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // Filtering runs after every edit, including deleting back to empty text.
                search(editable.toString());
            }
        });


    }

    /**
     * Case-insensitive substring match on the plate using English lowercase rules; for example,
     * text "ab1" keeps plate "XAB12" and drops "CD34". Empty text restores the full list.
     */
    private void search(String text){
        filteredWorkplace.clear();
        if(!text.isEmpty()){
            for (Workpalce name : mWorkplace) {
                if (name.getLicPlateNum().toLowerCase(Locale.ENGLISH)
                        .contains(text.toLowerCase(Locale.ENGLISH))) {
                    filteredWorkplace.add(name);
                }
            }
        }else {
            filteredWorkplace.addAll(mWorkplace);
        }
        // A previous choice may no longer be listed, so the stored vehicle ID and the adapter's
        // isVehicleSet flag are reset; this disables submit until another vehicle is picked.
        sessionMgr.setVehicleID("");
        adapterVehicleList.isVehicleSet = false;
        adapterVehicleList.notifyDataSetChanged();
    }

    /* Method to update vehicle id of driver
    ### input parameters:
    ent_mid - Id of driver.
    ent_vehile_id - vehicle id selected.
    ent_lang - Language as per language creaed for app.
    */
    public void mUpdateVehicleId(String id){
        // The dialog cannot be cancelled; both callbacks close it before doing anything else.
        pDialog.setMessage(getResources().getString(R.string.please_wait_dialog_txt));
        pDialog.setCancelable(false);
        pDialog.show();

        JSONObject jsonObject = new JSONObject();

        try{
            // Body: the value of getMID from the session, the chosen vehicle ID, and a fixed
            // language value of "0".
            jsonObject.put("ent_mid", sessionMgr.getMID());
            jsonObject.put("ent_vehile_id", id);
            jsonObject.put("ent_lang", "0");

        }catch ( Exception e){
            e.printStackTrace();
        }

        OkHttp3Connection.doOkHttp3Connection("https://services.driverapp.example/services.php/DefaultWorkplaceForDriver",
                OkHttp3Connection.Request_type.POST, jsonObject, new OkHttp3Connection.OkHttp3RequestCallback() {
                    @Override
                    public void onSuccess(String result) {

                        if (pDialog != null) {
                            pDialog.dismiss();
                            pDialog.cancel();
                        }
                        Utility.printLog("Select Vehicle Response = "+result);

                        mUpdateVehicleIDHandler(result);

                    }

                    @Override
                    public void onError(String error) {
                        if (pDialog != null) {
                            pDialog.dismiss();
                            pDialog.cancel();
                        }
                        Utility.printLog("Select Vehicle Error"+error);
                    }

                });

    }

    private void mUpdateVehicleIDHandler(String result ){
        Gson gson = new Gson();
        // errFlag and errNum are compared as strings here, unlike the integer checks in
        // logoutResponseHandler.
        UpdateVehicleIDResponse updateVehicleIDResponse = gson.fromJson(result,UpdateVehicleIDResponse.class);

        // Success is errFlag "0" with errNum "23". Any other pair whose flag is not "1" does
        // nothing further and leaves the user on this screen.
        if("0".equals(updateVehicleIDResponse.getErrFlag()) && "23".equals(updateVehicleIDResponse.getErrNum())){
            // Stores the city and vehicle type from the reply, marks the vehicle as set, and drops
            // the stored login detail before leaving.
            sessionMgr.setCityId(updateVehicleIDResponse.getCityid());
            sessionMgr.setVehTypeId(updateVehicleIDResponse.getTp());
            sessionMgr.setIsDriverVehicleSet(true);
            sessionMgr.setLoginDetail(null);
            Intent LoginIntent = new Intent(SelectVehicle.this,MainActivity.class);
            // NEW_TASK together with CLEAR_TASK empties the back stack, so pressing back from
            // MainActivity cannot return to this screen.
            LoginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            SelectVehicle.this.startActivity(LoginIntent);
            SelectVehicle.this.finish();
            SelectVehicle.this.overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
        }else if("1".equals(updateVehicleIDResponse.getErrFlag())){
            // errFlag "1" logs the driver out locally. The push topic is copied into
            // VariableConstants before clearSharedPrefs runs, then the app restarts at
            // SplashActivity in a fresh task.
            VariableConstants.isLogout = true;
            VariableConstants.PushTopic = sessionMgr.getPushTopic();
            sessionMgr.clearSharedPrefs();
            Intent LoginIntent = new Intent(SelectVehicle.this,SplashActivity.class);
            LoginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            SelectVehicle.this.startActivity(LoginIntent);
            SelectVehicle.this.finish();
            SelectVehicle.this.overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
        }
    }

    private void aD_LogoutUser(String title, String message) {
        // The logout action sits on the negative button and the cancel label on the positive
        // button; that label's text comes from another library's R class. The dialog cannot be
        // cancelled, so one of the two buttons must be tapped.
        AlertDialog.Builder builder = new AlertDialog.Builder(SelectVehicle.this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNegativeButton(getResources().getString(R.string.btn_logout), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                logoutRequest();
            }
        });
        builder.setPositiveButton(getResources().getString(eu.janmuller.android.simplecropimage.R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.setCancelable(false);
        alert.show();
    }

    private void logoutRequest() {
        try {
            // The dialog shows the logging-out text; showing it is wrapped, so a failure there
            // does not stop the request.
            pDialog.setCancelable(false);
            pDialog.setMessage(getResources().getString(R.string.logging_out_dialog_txt));
            pDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
        String currentDate = Utility.getCurrentGmtTime();

        JSONObject jsonObj = new JSONObject();
        // Body: session token, device id, user type from AppConstants, and the current GMT time.
        try {
            jsonObj.put("ent_sess_token", sessionMgr.getSessionToken());
            jsonObj.put("ent_dev_id", sessionMgr.getDeviceId());
            jsonObj.put("ent_user_type", AppConstants.getUserType.value);
            jsonObj.put("ent_date_time", currentDate);

            Utility.printLog("ProfileFragment  getParams: " + jsonObj);

            OkHttp3Connection.doOkHttp3Connection("https://services.driverapp.example/services.php/logout", OkHttp3Connection.Request_type.POST,
                    jsonObj, new OkHttp3Connection.OkHttp3RequestCallback() {

                        @Override
                        public void onSuccess(String result) {

                            if (pDialog != null) {
                                pDialog.dismiss();
                                pDialog.cancel();
                            }
                            Utility.printLog("ProfileFragment Response = "+result);

                            logoutResponseHandler(result);
                        }

                        @Override
                        public void onError(String error) {
                            if (pDialog != null) {
                                pDialog.dismiss();
                                pDialog.cancel();
                            }
                            Utility.printLog("ProfileFragment Error"+error);
                    }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * getInt and getString throw when a key is missing or has the wrong type; the catch only
     * prints, so the user sees nothing in that case.
     */
    private void logoutResponseHandler(String rcvdJsonResponse) {
        Utility.printLog("ProfileFragment logoutResponseHandler: " + rcvdJsonResponse);
        if (rcvdJsonResponse != null && !"".equals(rcvdJsonResponse)) {
            try {
                JSONObject jsnResponse = new JSONObject(rcvdJsonResponse);
                int errNum = jsnResponse.getInt("errNum");
                String errMsg = jsnResponse.getString("errMsg");
                int errFlag = jsnResponse.getInt("errFlag");

                //29-Logout successful
                if (errFlag == 0 && errNum == 29) {
                    // Shows the server's message, clears local session state the same way as the
                    // errFlag "1" branch of mUpdateVehicleIDHandler, and restarts at
                    // SplashActivity.
                    Toast.makeText(this, errMsg, Toast.LENGTH_LONG).show();
                    VariableConstants.isLogout = true;
                    VariableConstants.PushTopic = sessionMgr.getPushTopic();
                    sessionMgr.clearSharedPrefs();

                    Intent LoginIntent = new Intent(SelectVehicle.this, SplashActivity.class);
                    LoginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(LoginIntent);
                    SelectVehicle.this.finish();
                    SelectVehicle.this.overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
                } else if (errFlag == 1) {
                    // errFlag 1 goes to the shared API error handler with the number and message;
                    // any other unmatched pair toasts errMsg.
                    Utility.apiErrorResponseHandler(SelectVehicle.this, errNum, errMsg);
                } else {
                    Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Utility.printLog("ProfileFragment logoutResponseHandler rcvdJsonResponse == null or empty");
        }
    }
}
