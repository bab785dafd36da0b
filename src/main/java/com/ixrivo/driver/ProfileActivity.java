/*
 * Shows the signed-in driver's profile by asking the server for it and filling a fixed set of text
 * views and a round photo from the reply. onCreate binds views and fonts in initLayout, then
 * creates the session and progress dialog, then calls getProfileDetails. That method posts the
 * session token, device id and GMT time, and passes the reply string to getProfileDetailsHandler.
 * The handler parses the reply with Gson and fills the views only for errFlag 0 with errNum 21;
 * other outcomes go to a shared error handler or a toast. The progress dialog is dismissed in the
 * error callback and in each branch of the handler.
 */
package com.ixrivo.driver;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixrivo.pojo.ProfileData;
import com.ixrivo.pojo.ProfileDetailsData;
import com.ixrivo.utility.CircleTransformation;
import com.ixrivo.utility.MyAlertDialogs;
import com.ixrivo.utility.OkHttp3Connection;
import com.ixrivo.utility.SessionManager;
import com.ixrivo.utility.Utility;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends Activity {
    private String imageUrl = "";
    /**
     * Created in onCreate before getProfileDetails runs, because the request body reads the
     * session token and device id from it.
     */
    private SessionManager sessionMgr;
    /**
     * One progress dialog for the request; getProfileDetails shows it only when the network is
     * available, and the error callback and each handler branch dismiss it.
     */
    private ProgressDialog mDialog;

    private ImageView ivProfilePic;
    /**
     * Value views that the reply handler fills; they are bound in initLayout, so the handler
     * relies on initLayout having run first.
     */
    private TextView tv_fname, tv_lname, tv_email, tv_moble_number, tv_vehicle_make, tv_lic_plate_no, tv_insurance_no, tv_seat_cap, tv_vehicle_type;
    /**
     * Row holding the insurance number; the handler shows or hides it depending on whether that
     * number is empty.
     */
    private LinearLayout ll_insurance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_activity);
        // Sets the animation pair for opening this screen; the back button uses the reverse pair
        // when closing.
        overridePendingTransition(R.anim.activity_open_scale,R.anim.activity_close_translate);
        // getActionBar can return null under a theme with no action bar; the catch stops the
        // resulting exception from ending onCreate.
        try {
            getActionBar().hide();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Order matters: the views are bound first, then the session and dialog that
        // getProfileDetails needs are created before it is called.
        initLayout();
        sessionMgr = new SessionManager(ProfileActivity.this);
        mDialog = Utility.GetProcessDialog(ProfileActivity.this);
        getProfileDetails();
    }

    // Method to initialize the layout
    private void initLayout() {
        // Typefaces are created from asset files; value views get the News face, their labels the
        // Medium face, and the header Lato.
        Typeface font_Lato_regular = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
        Typeface oswaldLight  =	Typeface.createFromAsset(getAssets(),"fonts/Oswald-Light.ttf");
        Typeface clanProMediumTypeface = Typeface.createFromAsset(getAssets(), "fonts/CLANPRO-MEDIUM.OTF");
        Typeface clanProNewsTypeface = Typeface.createFromAsset(getAssets(), "fonts/ClanPro-News_0.otf");

        TextView tv_header = (TextView) findViewById(R.id.tv_header);
        tv_header.setTypeface(font_Lato_regular);

        ImageView ivHeaderIcon = (ImageView) findViewById(R.id.ivheader);

        ivProfilePic = (ImageView) findViewById(R.id.iv_profilepic);

        tv_fname = (TextView) findViewById(R.id.tv_fname);
        tv_fname.setTypeface(clanProNewsTypeface);
        tv_lname = (TextView) findViewById(R.id.tv_lname);
        tv_lname.setTypeface(clanProNewsTypeface);
        tv_email = (TextView) findViewById(R.id.tv_email);
        tv_email.setTypeface(clanProNewsTypeface);
        tv_moble_number = (TextView) findViewById(R.id.tv_moble_number);
        tv_moble_number.setTypeface(clanProNewsTypeface);
        tv_vehicle_make = (TextView) findViewById(R.id.tv_vehicle_make);
        tv_vehicle_make.setTypeface(clanProNewsTypeface);
        tv_lic_plate_no = (TextView) findViewById(R.id.tv_lic_plate_no);
        tv_lic_plate_no.setTypeface(clanProNewsTypeface);
        tv_insurance_no = (TextView) findViewById(R.id.tv_insurance_no);
        tv_insurance_no.setTypeface(clanProNewsTypeface);
        tv_seat_cap = (TextView) findViewById(R.id.tv_seat_cap);
        tv_seat_cap.setTypeface(clanProNewsTypeface);
        tv_vehicle_type = (TextView) findViewById(R.id.tv_vehicle_type);
        tv_vehicle_type.setTypeface(clanProNewsTypeface);

        TextView tv_fname_txt = (TextView) findViewById(R.id.tv_fname_txt);
        tv_fname_txt.setTypeface(clanProMediumTypeface);
        TextView tv_lname_txt = (TextView) findViewById(R.id.tv_lname_txt);
        tv_lname_txt.setTypeface(clanProMediumTypeface);
        TextView tv_email_txt = (TextView) findViewById(R.id.tv_email_txt);
        tv_email_txt.setTypeface(clanProMediumTypeface);
        TextView tv_moble_number_txt = (TextView) findViewById(R.id.tv_moble_number_txt);
        tv_moble_number_txt.setTypeface(clanProMediumTypeface);
        TextView tv_vehicle_make_txt = (TextView) findViewById(R.id.tv_vehicle_make_txt);
        tv_vehicle_make_txt.setTypeface(clanProMediumTypeface);
        TextView tv_vehicle_type_txt = (TextView) findViewById(R.id.tv_vehicle_type_txt);
        tv_vehicle_type_txt.setTypeface(clanProMediumTypeface);
        TextView tv_set_cap_txt = (TextView) findViewById(R.id.tv_set_cap_txt);
        tv_set_cap_txt.setTypeface(clanProMediumTypeface);
        TextView tv_lic_plate_no_txt = (TextView) findViewById(R.id.tv_lic_plate_no_txt);
        tv_lic_plate_no_txt.setTypeface(clanProMediumTypeface);
        TextView tv_insurance_no_txt = (TextView) findViewById(R.id.tv_insurance_no_txt);
        tv_insurance_no_txt.setTypeface(clanProMediumTypeface);

        // Back closes this screen with the reverse of the opening animation.
        LinearLayout llBackBtnJobDtl = (LinearLayout) findViewById(R.id.llBackBtn);
        llBackBtnJobDtl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ProfileActivity.this.overridePendingTransition(R.anim.activity_open_translate,R.anim.activity_close_scale);
                ProfileActivity.this.finish();
            }
        });

        ll_insurance = (LinearLayout) findViewById(R.id.ll_insurance);
    }

    //------------------------------------------------------------------------------------------------
    // CREATE AND SEND REQUEST TO SERVER IN JSON FORMAT
    //------------------------------------------------------------------------------------------------

    // Method to create and send getProfileDetails request
    private void getProfileDetails() {

        // With no connection, no request is sent and no progress dialog appears; an alert with the
        // no-internet message is shown instead.
        if (Utility.isNetworkAvailable(ProfileActivity.this)) {

            // Not cancelable, so the user cannot dismiss it while the reply is pending; the
            // callbacks close it.
            mDialog.setCancelable(false);
            mDialog.setMessage(getResources().getString(R.string.please_wait_dialog_txt));
            mDialog.show();

            // Request body: the stored session token and device id, plus the current GMT time as
            // produced by Utility.getCurrentGmtTime.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("ent_sess_token", sessionMgr.getSessionToken());
                jsonObj.put("ent_dev_id", sessionMgr.getDeviceId());
                jsonObj.put("ent_date_time", Utility.getCurrentGmtTime());

                Utility.printLog("ProfileFrag getAppointmentStatusRequest MainActivity requestBody: " + jsonObj);

                OkHttp3Connection.doOkHttp3Connection("https://services.driverapp.example/services.php/getMasterProfile", OkHttp3Connection.Request_type.POST,
                        jsonObj, new OkHttp3Connection.OkHttp3RequestCallback() {

                            @Override
                            public void onSuccess(String result) {

                                Utility.printLog("ProfileFrag getProfileDetails onSuccess JSON DATA"+result);

                                // The dialog stays up here; getProfileDetailsHandler dismisses it
                                // in each of its branches.
                                getProfileDetailsHandler(result);
                            }

                            @Override
                            public void onError(String error) {
                                // On a network failure the dialog closes and the error text
                                // appears in a short toast.
                                if (mDialog != null) {
                                    mDialog.dismiss();
                                    mDialog.cancel();
                                }
                                // The toast is wrapped, so a failure to show it is only printed.
                                try {
                                    Toast.makeText(ProfileActivity.this, error, Toast.LENGTH_SHORT).show();
                                    Utility.printLog("ProfileFrag getProfileDetails onError JSON DATA Error" + error);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            } catch (JSONException exp) {
                Utility.printLog("ArvdAtShopAct updateEditedOrderList onError JSON DATA JSONException" + exp);
            }
        } else {
            MyAlertDialogs mAlertDialog = new MyAlertDialogs();
            mAlertDialog.adNotificationAlert(ProfileActivity.this, getString(R.string.alert_dialog_title),
                    getString(R.string.alert_no_internet_msg), false);
        }
    }

    //------------------------------------------------------------------------------------------------
    //CREATE HANDLER TO PERFORM ACTION AFTER RESPONSE RECEIVED FROM SERVER
    //------------------------------------------------------------------------------------------------

    private void getProfileDetailsHandler(String result) {
        // A null or empty reply skips parsing; only the dialog is closed and a log line written.
        if (result != null && !"".equals(result)) {
            try {
                Gson gson = new Gson();
                // A reply that is not valid JSON for ProfileData makes Gson throw; the outer catch
                // then closes the dialog and logs.
                ProfileData profileDetailResponse = gson.fromJson(result,ProfileData.class);

                int errFlag = profileDetailResponse.getErrFlag();
                int errNum = profileDetailResponse.getErrNum();
                String errMsg = profileDetailResponse.getErrMsg();

                // Only errFlag 0 together with errNum 21 counts as success. errFlag 1 goes to
                // Utility.apiErrorResponseHandler with the number and message, and any other pair,
                // such as errFlag 0 with errNum 5, just toasts errMsg.
                if (errFlag == 0 && errNum == 21) {
                    // If the reply has no data object, this is null and the first setText throws,
                    // which lands in the outer catch.
                    ProfileDetailsData profileDetailsData = profileDetailResponse.getData();
                    tv_fname.setText(profileDetailsData.getfName());
                    tv_lname.setText(profileDetailsData.getlName());
                    tv_email.setText(profileDetailsData.getEmail());
                    tv_moble_number.setText(profileDetailsData.getMobile());
                    tv_vehicle_make.setText(profileDetailsData.getVehMake());
                    tv_lic_plate_no.setText(profileDetailsData.getLicPlateNum());
                    tv_insurance_no.setText(profileDetailsData.getVehicleInsuranceNum());
                    tv_vehicle_type.setText(profileDetailsData.getVehicleType());
                    tv_seat_cap.setText(profileDetailsData.getSeatCapacity());

                    // Picasso loads the photo URL, crops it to a circle, scales it to 150 by 150
                    // pixels and shows the default image until it arrives. The catch keeps a load
                    // error, such as an empty path, from skipping the dialog dismissal and
                    // insurance row below.
                    try {
                        String myUrl = profileDetailsData.getpPic();
                        Picasso.with(ProfileActivity.this).load(myUrl).transform(new CircleTransformation()).resize(150, 150).placeholder(R.drawable.my_profile_default_image).into(ivProfilePic);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (mDialog != null) {
                        mDialog.dismiss();
                        mDialog.cancel();
                    }

                    // The insurance row is hidden only when the number is exactly the empty
                    // string; a null value is not equal to "", so the row stays visible.
                    if(!"".equals(profileDetailsData.getVehicleInsuranceNum())) {
                        ll_insurance.setVisibility(View.VISIBLE);
                    } else {
                        ll_insurance.setVisibility(View.GONE);
                    }

                } else if (errFlag == 1) {
                    if (mDialog != null) {
                        mDialog.dismiss();
                        mDialog.cancel();
                    }
                    Utility.apiErrorResponseHandler(ProfileActivity.this, errNum, errMsg);

                } else {
                    if (mDialog != null) {
                        mDialog.dismiss();
                        mDialog.cancel();
                    }
                    Toast.makeText(ProfileActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception exp) {
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog.cancel();
                }
                Utility.printLog("ProfileFrag getAppointmentDetailsHandler exception : " + exp);
            }
        } else {
            if (mDialog != null) {
                mDialog.dismiss();
                mDialog.cancel();
            }
            Utility.printLog("ProfileFrag getAppointmentDetailsHandler rcvdJsonResponse == null or empty");
        }
    }
}
