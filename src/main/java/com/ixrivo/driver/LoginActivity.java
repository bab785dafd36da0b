/*
 * Handles driver sign-in, keeping all results in SessionManager. onCreate first checks the stored
 * logged-in flag and, if it is set, forwards to SelectVehicle before any layout is inflated;
 * otherwise the login button calls loginRequest and the forgot-password link calls
 * forgotPasswordRequest. On errFlag "0", loginRequest stores the token, device id, mid, push topic
 * and whole response before setting the logged-in flag and forwarding. On success,
 * forgotPasswordRequest opens ForgotPassOtpActivity with the typed number.
 */
package com.ixrivo.driver;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixrivo.pojo.LoginResponse;
import com.ixrivo.utility.AppConstants;
import com.ixrivo.utility.OkHttp3Connection;
import com.ixrivo.utility.SessionManager;
import com.ixrivo.utility.Utility;

import java.util.UUID;

import org.json.JSONObject;

/**
 * Signs the driver in with phone (or email) and password. A driver already signed in goes
 * straight on to SelectVehicle. "Forgot password" asks the server for a code for the typed mobile.
 */
public class LoginActivity extends Activity {

    private EditText et_phone, et_password;
    private SessionManager sessionMgr;
    /**
     * Created only after the logged-in check, so it stays null when onCreate returns early; both
     * requests share it and reset its message and cancelable setting each time.
     */
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionMgr = new SessionManager(LoginActivity.this);

        // Returning before setContentView leaves no views or listeners, so nothing on this path
        // may use the fields set below.
        if (sessionMgr.getIsDriverLoggedIn()) {
            openSelectVehicle();
            return;
        }

        setContentView(R.layout.activity_login);
        pDialog = Utility.GetProcessDialog(LoginActivity.this);

        et_phone = (EditText) findViewById(R.id.et_phone);
        et_password = (EditText) findViewById(R.id.et_password);

        Button btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone or email is trimmed, but the password is sent exactly as typed.
                String phone = et_phone.getText().toString().trim();
                String password = et_password.getText().toString();
                if (phone.isEmpty() || password.isEmpty()) {
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.fields_empty), Toast.LENGTH_SHORT).show();
                } else {
                    loginRequest(phone, password);
                }
            }
        });

        TextView tv_forgot_password = (TextView) findViewById(R.id.tv_forgot_password);
        tv_forgot_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the same field as sign-in, so whatever is typed there is sent as the
                // mobile.
                String mobile = et_phone.getText().toString().trim();
                if (mobile.isEmpty()) {
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.enter_mobile_first), Toast.LENGTH_SHORT).show();
                } else {
                    forgotPasswordRequest(mobile);
                }
            }
        });
    }

    private void openSelectVehicle() {
        Intent intent = new Intent(LoginActivity.this, SelectVehicle.class);
        startActivity(intent);
        // Called right after startActivity so the custom enter and exit animations apply to this
        // switch; finish removes the sign-in screen from the back stack.
        overridePendingTransition(R.anim.go_in, R.anim.go_out);
        finish();
    }

    // ANDROID_ID when the device has one, otherwise the id kept from an earlier sign-in or a new one.
    private String mGetDeviceId() {
        String devId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        if (devId == null || devId.isEmpty()) {
            devId = sessionMgr.getDeviceId();
        }
        if (devId == null || devId.isEmpty()) {
            // A fresh UUID is kept only if sign-in succeeds, when onSuccess saves it with
            // setDeviceId; a failed attempt produces a different one next time.
            devId = UUID.randomUUID().toString();
        }
        return devId;
    }

    private void loginRequest(String phone, String password) {
        pDialog.setCancelable(false);
        pDialog.setMessage(getResources().getString(R.string.please_wait_dialog_txt));
        pDialog.show();

        // Final, so the callback stores the exact id that was sent.
        final String devId = mGetDeviceId();
        JSONObject jsonObj = new JSONObject();
        try {
            // The trimmed phone-or-email text goes under ent_email.
            jsonObj.put("ent_email", phone);
            jsonObj.put("ent_password", password);
            jsonObj.put("ent_dev_id", devId);
            jsonObj.put("ent_device_type", "2");
            jsonObj.put("ent_date_time", Utility.getCurrentGmtTime());
            jsonObj.put("ent_user_type", AppConstants.getUserType.value);
        } catch (Exception e) {
            e.printStackTrace();
        }

        OkHttp3Connection.doOkHttp3Connection("https://services.driverapp.example/services.php/masterLogin", OkHttp3Connection.Request_type.POST,
                jsonObj, new OkHttp3Connection.OkHttp3RequestCallback() {

                    @Override
                    public void onSuccess(String result) {
                        if (pDialog != null) {
                            pDialog.dismiss();
                        }
                        Utility.printLog("LoginActivity masterLogin response = " + result);

                        try {
                            Gson gson = new Gson();
                            // Gson maps the body onto LoginResponse by field name; a body that is
                            // not JSON throws into the catch below, which only logs and leaves the
                            // user on this screen with no message.
                            LoginResponse response = gson.fromJson(result, LoginResponse.class);

                            // Comparing from the constant treats a missing errFlag as a failure
                            // instead of throwing.
                            if ("0".equals(response.getErrFlag())) {
                                sessionMgr.setSessionToken(response.getToken());
                                sessionMgr.setDeviceId(devId);
                                sessionMgr.setMID(response.getMid());
                                sessionMgr.setPushTopic(response.getPushTopic());
                                sessionMgr.setLoginDetail(response);
                                // The logged-in flag is written last, after the token, device id,
                                // mid, push topic and details, so the early check in onCreate
                                // skips sign-in only once all of them have been set.
                                sessionMgr.setIsDriverLoggedIn(true);
                                openSelectVehicle();
                            } else {
                                Utility.ShowAlert(response.getErrMsg(), LoginActivity.this);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        if (pDialog != null) {
                            pDialog.dismiss();
                        }
                        Toast.makeText(LoginActivity.this, error, Toast.LENGTH_SHORT).show();
                        Utility.printLog("LoginActivity masterLogin onError " + error);
                    }
                });
    }

    private void forgotPasswordRequest(final String mobile) {
        // Unlike sign-in, this wait can be cancelled; the request still runs, and its callback may
        // still open the code screen.
        pDialog.setCancelable(true);
        pDialog.setMessage(getResources().getString(R.string.sending_mail));
        pDialog.show();

        JSONObject object = new JSONObject();
        try {
            object.put("ent_date_time", Utility.getCurrentGmtTime());
            // The number travels as ent_mobile here and as the NUMBER extra below; mobile is final
            // so the callback can pass it on.
            object.put("ent_mobile", mobile);
            object.put("ent_user_type", AppConstants.getUserType.value);
        } catch (Exception e) {
            e.printStackTrace();
        }

        OkHttp3Connection.doOkHttp3Connection("https://services.driverapp.example/services.php/ForgotPasswordWithOtp", OkHttp3Connection.Request_type.POST,
                object, new OkHttp3Connection.OkHttp3RequestCallback() {

                    @Override
                    public void onSuccess(String result) {
                        if (pDialog != null) {
                            pDialog.dismiss();
                        }
                        Utility.printLog("LoginActivity ForgotPasswordWithOtp response = " + result);

                        try {
                            JSONObject jsoJsonObject = new JSONObject(result);
                            String errFlag = jsoJsonObject.getString("errFlag");
                            String errMsg = jsoJsonObject.getString("errMsg");

                            if (errFlag.equals("0")) {
                                Intent intent = new Intent(LoginActivity.this, ForgotPassOtpActivity.class);
                                intent.putExtra("NUMBER", mobile);
                                startActivity(intent);
                                // The sign-in screen is not finished, so Back from the code screen
                                // returns here with the fields as they were typed.
                                overridePendingTransition(R.anim.go_in, R.anim.go_out);
                            } else {
                                Utility.ShowAlert(errMsg, LoginActivity.this);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        if (pDialog != null) {
                            pDialog.dismiss();
                        }
                        // Connection errors appear as a short toast, not as an alert.
                        Toast.makeText(LoginActivity.this, error, Toast.LENGTH_SHORT).show();
                        Utility.printLog("LoginActivity ForgotPasswordWithOtp onError " + error);
                    }
                });
    }
}
