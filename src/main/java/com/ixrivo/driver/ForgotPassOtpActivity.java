/*
 * Checks a one-time code sent to a phone number during password recovery, and can ask for the code
 * to be sent again. Five single-character fields hold the code. Typing into each of the first four
 * moves focus to the next, and a one-character entry in the fifth sends the check at once.
 * mVerifyPhone joins the fields and posts them with the number. On success it opens the
 * new-password screen; on failure it clears the fields. BackgroundFrgtPwd requests a new code and
 * reports the result in an alert. Both requests share one progress dialog.
 */
package com.ixrivo.driver;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivo.utility.AppConstants;
import com.ixrivo.utility.OkHttp3Connection;
import com.ixrivo.utility.SessionManager;
import com.ixrivo.utility.Utility;

import org.json.JSONObject;

public class ForgotPassOtpActivity extends Activity {

    /**
     * The code digit fields, read in order 1 to 5 and joined into the code sent to the server.
     */
    private EditText stup2text1, stup2text2, stup2text3, stup2text4, stup2text5;
    /**
     * Filled from the "NUMBER" intent extra in intialize. It is used in the description text and
     * in both requests.
     */
    private String mobileNumber = "";

    /**
     * Created once in onCreate and reused by both requests, so a second request re-shows the same
     * dialog.
     */
    private ProgressDialog dialogL;

    @Override
    protected void onCreate(Bundle arg0) {

        // A window feature must be requested before content is set, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(arg0);

        setContentView(R.layout.activity_otp);
        dialogL = Utility.GetProcessDialog(ForgotPassOtpActivity.this);
        intialize();

    }

    private void intialize() {

        mobileNumber = getIntent().getStringExtra("NUMBER");
        Utility.printLog("number in otp " + mobileNumber);
        TextView tvDescription = (TextView) findViewById(R.id.tv_otp_description);

        Button submit = (Button) findViewById(R.id.submit);
        stup2text1 = (EditText) findViewById(R.id.stup2text1);
        stup2text2 = (EditText) findViewById(R.id.stup2text2);
        stup2text3 = (EditText) findViewById(R.id.stup2text3);
        stup2text4 = (EditText) findViewById(R.id.stup2text4);
        stup2text5 = (EditText) findViewById(R.id.stup2text5);

        // Each watcher in this chain acts in afterTextChanged, which runs on any change, deletions
        // included. Deleting the digit in field 2, for example, still moves focus on to field 3.
        stup2text1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                 stup2text2.requestFocus();
            }
        });

        stup2text2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                 stup2text3.requestFocus();
            }
        });

        stup2text3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                 stup2text4.requestFocus();
            }
        });

        stup2text4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                stup2text5.requestFocus();
            }
        });

        stup2text5.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters just inserted. Typing "7" gives 1 and sends
                // the check, a deletion gives 0, and pasting "78" gives 2, so neither of those
                // sends it. The check runs even if earlier fields are empty.
                if(count==1)
                {
                    mVerifyPhone();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        Typeface latoRegular = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
        Typeface oswalLight = Typeface.createFromAsset(getAssets(), "fonts/Oswald-Light.ttf");

        TextView tv_id_text = (TextView) findViewById(R.id.tv_id_text);
        tv_id_text.setTypeface(latoRegular);

        TextView tv_to_change = (TextView) findViewById(R.id.tv_to_change);
        tv_to_change.setTypeface(latoRegular);
        TextView tvBackBtn = (TextView) findViewById(R.id.tv_back_btn_jobDetail);
        tvBackBtn.setTypeface(oswalLight);

        TextView tv_resent_otp = (TextView) findViewById(R.id.tv_resent_otp);
        tv_resent_otp.setTypeface(latoRegular);
        // The resend request is sent only when a network is available; otherwise a toast is shown
        // and nothing is sent.
        tv_resent_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utility.isNetworkAvailable(ForgotPassOtpActivity.this)) {
                    BackgroundFrgtPwd();
                } else {
                    Toast.makeText(ForgotPassOtpActivity.this, getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });

        final LinearLayout llBackBtnJobDtl = (LinearLayout) findViewById(R.id.ll_back_btn_jobDetail);
        llBackBtnJobDtl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

                finish();

            }
        });
        // Shows the number the code was sent to, appended after the localized prompt.
        tvDescription.setText(getResources().getString(R.string.enter_the_4_digit_code_sent_to) + " " + mobileNumber);
        tvDescription.setTypeface(latoRegular);

        submit.setTypeface(latoRegular);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the check with whatever the fields hold, including partly filled ones.
                mVerifyPhone();
            }
        });

        stup2text1.setTypeface(latoRegular);
        stup2text2.setTypeface(latoRegular);
        stup2text3.setTypeface(latoRegular);
        stup2text5.setTypeface(latoRegular);
        stup2text4.setTypeface(latoRegular);

    }



    /**
     * This method displays process dailog and send request to server as per given parameters
     */
    public void mVerifyPhone() {
        // Can be reached twice for one code, from the submit button and from the fifth field's
        // watcher; each call sends its own request.
        SessionManager session = new SessionManager(ForgotPassOtpActivity.this);

        dialogL.setCancelable(true);
        dialogL.setMessage(getResources().getString(R.string.please_wait));

        if (dialogL != null) {
            dialogL.show();
        }

        try {
            JSONObject object = new JSONObject();

            object.put("ent_phone", mobileNumber);
            object.put("ent_register", "1");
            object.put("ent_user_type", AppConstants.getUserType.value);
            object.put("ent_language", session.getLang());

            // The code is the five field texts joined with no separator, so fields holding "1",
            // "2", "3", "4", "5" give "12345", and an empty field simply shortens it.
            object.put("ent_code", stup2text1.getText().toString() + stup2text2.getText().toString() + stup2text3.getText().toString() + stup2text4.getText().toString() + stup2text5.getText().toString());

            Utility.printLog("Verify with code   " + object.toString());
            OkHttp3Connection.doOkHttp3Connection("https://services.driverapp.example/services.php/verifyPhone", OkHttp3Connection.Request_type.POST, object, new OkHttp3Connection.OkHttp3RequestCallback() {
                @Override
                public void onSuccess(String result) {
                    Utility.printLog("Verify with code   " + result);
                    if (dialogL != null) {
                        // The dialog is dismissed before the reply is parsed, so a parse failure
                        // leaves no dialog showing.
                        dialogL.dismiss();
                    }

                    if (result != null) {
                        try {
                            JSONObject jsoJsonObject = new JSONObject(result);
                            // getString throws a JSONException when the key is missing. The outer
                            // catch here then only prints the trace, and the fields keep their
                            // digits.
                            String errFlag = jsoJsonObject.getString("errFlag");
                            String errMsg = jsoJsonObject.getString("errMsg");

                            if (errFlag.equals("0"))
                            {
                                // success
                                Intent intent=new Intent(ForgotPassOtpActivity.this,ForgotpassNewPassActivity.class);
                                // The number is passed on under "MOBILE", a different key from the
                                // "NUMBER" extra this screen reads.
                                intent.putExtra("MOBILE",mobileNumber);
                                startActivity(intent);
                                finish();

                            }
                            else
                            {
                                Utility.ShowAlert(errMsg, ForgotPassOtpActivity.this);
                                // Clearing a field can fire its watcher, which moves focus
                                // forward. Focus is therefore returned to the first field only
                                // after all five are cleared. Clearing field 5 inserts no
                                // characters, so its watcher does not send another check.
                                stup2text1.setText(null);
                                stup2text2.setText(null);
                                stup2text3.setText(null);
                                stup2text4.setText(null);
                                stup2text5.setText(null);
                                stup2text1.requestFocus();
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(String error) {
                    // On a network error the entered digits are kept, so the user can retry with
                    // submit or by editing the last field.
                    if (dialogL != null) {
                        dialogL.dismiss();
                        dialogL.cancel();
                    }
                    Toast.makeText(ForgotPassOtpActivity.this, getResources().getString(R.string.waiting_for_driver_response) +
                            getResources().getString(R.string.please_try_again_), Toast.LENGTH_SHORT).show();
                    Utility.printLog("SignIn loginRequest onError JSON DATA Error" + error);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * This method displays process dailog and send request to server as per given parameters
     */
    private void BackgroundFrgtPwd() {

        // Requests a new code for the same number and shows an alert with the outcome. The digit
        // fields are left as they are.
        dialogL.setCancelable(true);
        dialogL.setMessage(getResources().getString(R.string.sending_mail));

        if (dialogL != null) {
            dialogL.show();
        }

        try {
            JSONObject object = new JSONObject();

            // Sends the current time from Utility.getCurrentGmtTime together with the mobile
            // number and user type.
            object.put("ent_date_time", Utility.getCurrentGmtTime());
            object.put("ent_mobile", mobileNumber);
            object.put("ent_user_type", AppConstants.getUserType.value);

            OkHttp3Connection.doOkHttp3Connection("https://services.driverapp.example/services.php/ForgotPasswordWithOtp", OkHttp3Connection.Request_type.POST, object, new OkHttp3Connection.OkHttp3RequestCallback() {

                @Override
                public void onSuccess(String result) {

                    if (dialogL != null) {
                        dialogL.dismiss();
                        dialogL.cancel();
                    }

                    if (result != null) {
                        try {
                            JSONObject jsoJsonObject = new JSONObject(result);
                            String errFlag = jsoJsonObject.getString("errFlag");
                            String errMsg = jsoJsonObject.getString("errMsg");

                            // errFlag "0" shows a fixed localized message; any other flag shows
                            // the server's errMsg.
                            if (errFlag.equals("0")) {
                                // success

                                Utility.ShowAlert(getResources().getString(R.string.alert_otp_sent_on_ur_mobile) , ForgotPassOtpActivity.this);

                            } else {
                                Utility.ShowAlert(errMsg, ForgotPassOtpActivity.this);

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(String error) {
                    // A network failure only closes the dialog and shows a retry toast; no alert
                    // is raised.
                    if (dialogL != null) {
                        dialogL.dismiss();
                        dialogL.cancel();
                    }
                    Toast.makeText(ForgotPassOtpActivity.this, getResources().getString(R.string.waiting_for_driver_response) +
                            getResources().getString(R.string.please_try_again_), Toast.LENGTH_SHORT).show();
                    Utility.printLog("SignIn loginRequest onError JSON DATA Error" + error);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
