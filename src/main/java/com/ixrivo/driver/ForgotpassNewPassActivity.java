/*
 * Lets the user choose a new password for the number handed over in the "MOBILE" extra. The save
 * button checks that both fields are filled and equal before updatePassword posts the number, the
 * password and the driver user type behind a progress dialog. On errFlag "0" the app restarts at
 * LoginActivity as a fresh task; otherwise the server's errMsg is shown in an alert and the screen
 * stays open for another try.
 */
package com.ixrivo.driver;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ixrivo.utility.AppConstants;
import com.ixrivo.utility.OkHttp3Connection;
import com.ixrivo.utility.Utility;

import org.json.JSONObject;

/**
 * Sets a new password for the verified number passed as the "MOBILE" extra, then goes back to
 * sign-in.
 */
public class ForgotpassNewPassActivity extends Activity {

    private EditText et_new_password, et_confirm_password;
    /**
     * Overwritten in onCreate by the extra; if the extra is absent this becomes null, and
     * JSONObject.put with a null value leaves ent_mobile out of the request.
     */
    private String mobileNumber = "";
    /**
     * One dialog, reused by every save attempt and dismissed by both callbacks.
     */
    private ProgressDialog dialogL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_new_pass);
        dialogL = Utility.GetProcessDialog(ForgotpassNewPassActivity.this);

        mobileNumber = getIntent().getStringExtra("MOBILE");
        et_new_password = (EditText) findViewById(R.id.et_new_password);
        et_confirm_password = (EditText) findViewById(R.id.et_confirm_password);

        Button btn_save = (Button) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newPass = et_new_password.getText().toString();
                String confirmPass = et_confirm_password.getText().toString();
                // Passwords are compared exactly as typed, without trimming, so leading or
                // trailing spaces become part of the new password.
                if (newPass.isEmpty() || confirmPass.isEmpty()) {
                    Toast.makeText(ForgotpassNewPassActivity.this, getResources().getString(R.string.fields_empty), Toast.LENGTH_SHORT).show();
                } else if (!newPass.equals(confirmPass)) {
                    Toast.makeText(ForgotpassNewPassActivity.this, getResources().getString(R.string.passwords_not_match), Toast.LENGTH_SHORT).show();
                } else {
                    updatePassword(newPass);
                }
            }
        });
    }

    private void updatePassword(String password) {
        // Non-cancelable, so the user cannot leave the wait while the request runs; it closes only
        // in onSuccess or onError.
        dialogL.setCancelable(false);
        dialogL.setMessage(getResources().getString(R.string.please_wait));
        dialogL.show();

        JSONObject object = new JSONObject();
        try {
            object.put("ent_mobile", mobileNumber);
            object.put("ent_pass", password);
            // AppConstants.getUserType carries "1", the driver user type.
            object.put("ent_user_type", AppConstants.getUserType.value);
        } catch (Exception e) {
            e.printStackTrace();
        }

        OkHttp3Connection.doOkHttp3Connection("https://services.driverapp.example/services.php/updatePassword", OkHttp3Connection.Request_type.POST,
                object, new OkHttp3Connection.OkHttp3RequestCallback() {

                    @Override
                    public void onSuccess(String result) {
                        // The dialog is dismissed before any parsing, so even a malformed response
                        // clears it.
                        if (dialogL != null) {
                            dialogL.dismiss();
                        }
                        Utility.printLog("ForgotpassNewPassActivity updatePassword response = " + result);

                        try {
                            // A body that is not JSON or lacks errFlag or errMsg throws into the
                            // catch below, which only logs, so the user just sees the dialog
                            // close.
                            JSONObject jsoJsonObject = new JSONObject(result);
                            String errFlag = jsoJsonObject.getString("errFlag");
                            String errMsg = jsoJsonObject.getString("errMsg");

                            if (errFlag.equals("0")) {
                                Toast.makeText(ForgotpassNewPassActivity.this, getResources().getString(R.string.password_changed), Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(ForgotpassNewPassActivity.this, LoginActivity.class);
                                // NEW_TASK with CLEAR_TASK drops every screen of the reset flow,
                                // so Back from sign-in cannot return here.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            } else {
                                Utility.ShowAlert(errMsg, ForgotpassNewPassActivity.this);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        if (dialogL != null) {
                            dialogL.dismiss();
                        }
                        // The helper's error text is shown to the user as it is.
                        Toast.makeText(ForgotpassNewPassActivity.this, error, Toast.LENGTH_SHORT).show();
                        Utility.printLog("ForgotpassNewPassActivity updatePassword onError " + error);
                    }
                });
    }
}
