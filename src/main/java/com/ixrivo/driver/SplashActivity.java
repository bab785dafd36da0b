/*
 * Launch screen for drivers. On creation it starts crash reporting, requests the language list and
 * driver sign-up URL from a server, drops any recorded push topic subscription, and saves a
 * notification payload from the launching intent. On each resume it stops the foreground service
 * if it is running, applies the saved language to resources and labels, and sends a logged-in
 * driver on to the main screen or to login depending on whether a vehicle is set. Its buttons open
 * language selection, login or a browser sign-up page, and a broadcast receiver shows the saved
 * notification message.
 */
package com.ixrivo.driver;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.ixrivo.pojo.GetLanguagelist;
import com.ixrivo.pojo.GetLanguagesPojo;
import com.ixrivo.utility.ForegroundService;
import com.ixrivo.utility.MyAlertDialogs;
import com.ixrivo.utility.OkHttp3Connection;
import com.ixrivo.utility.SessionManager;
import com.ixrivo.utility.Utility;
import com.ixrivo.utility.VariableConstants;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class SplashActivity extends Activity {

    // Set the duration of the splash screen
    protected int _splashTime = 1000;

    /**
     * Read by the splash wait loop in onResume: while it is true, each 100 ms sleep counts toward
     * _splashTime, so with the default 1000 the loop ends after 10 sleeps.
     */
    protected boolean _active = true;

    private TextView tv_language, tvSignIn, tvSignUp;
    private LinearLayout llSignInSignUp;
    /**
     * Filled by the mGetAllLanguages response and null until that request succeeds; it is handed
     * to SelectLanguage in an intent extra.
     */
    private ArrayList<GetLanguagelist> mLanguages;
    private SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_splash);

        sessionManager = new SessionManager(this);

        // Starts the language request. Its results are read only later, when the language or
        // sign-up button is tapped.
        mGetAllLanguages();
        initLayout();
        Utility.printLog("unsbsribedddd  " + VariableConstants.PushTopic);
        // A non-empty topic name means a subscription is recorded. It is removed and then cleared
        // to the empty string, so the same topic is not unsubscribed again on the next launch.
        if (!VariableConstants.PushTopic.matches("")) {
            Utility.printLog("unsbsribedddd  " + VariableConstants.PushTopic);
            FirebaseMessaging.getInstance().unsubscribeFromTopic("/topics/" + VariableConstants.PushTopic);

            VariableConstants.PushTopic = "";
            Utility.printLog("unsbsribeddddddd  " + VariableConstants.PushTopic);
        }

        // A "payload" extra from the launching intent is stored so the broadcast receiver can show
        // it later; if that key is absent, null is stored.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String msg = extras.getString("payload");
            Utility.printLog("PKkkkkkk payload " + msg);

            sessionManager.setNotificationMessage(msg);

        }
    }

    private void initLayout() {
        Typeface type = Typeface.createFromAsset(getAssets(),"fonts/Lato-Regular.ttf");

        tv_language = (TextView) findViewById(R.id.tv_langauge);
        tv_language.setTypeface(type);
        tv_language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SplashActivity.this, SelectLanguage.class);
                // If mGetAllLanguages has not succeeded yet, this extra is null.
                intent.putExtra("LANGUAGE", mLanguages);
                startActivity(intent);
                overridePendingTransition(R.anim.go_in, R.anim.go_out);
            }
        });

        llSignInSignUp = (LinearLayout) findViewById(R.id.ll_sign_in_sign_up);

        tvSignIn = (TextView) findViewById(R.id.tv_sign_in);
        tvSignIn.setTypeface(type);
        tvSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.go_in, R.anim.go_out);
            }
        });

        tvSignUp = (TextView) findViewById(R.id.tv_sign_up);
        tvSignUp.setTypeface(type);
        tvSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!sessionManager.getRegURL().equals("")) {
                    // The page address is the stored URL, a slash and the numeric language code,
                    // e.g. the base URL followed by "/1" when Arabic is selected.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(sessionManager.getRegURL()+"/"+sessionManager.getLang()));

                    startActivity(browserIntent);
                    overridePendingTransition(R.anim.go_in, R.anim.go_out);
                } else {
                    // registration URL not loaded yet, fetch it again
                    mGetAllLanguages();
                }
            }
        });

        // Listens for the app's push broadcast action while this activity exists. It is registered
        // at the end of initLayout and unregistered in onDestroy.
        filter = new IntentFilter();
        filter.addAction("com.driver.push");

        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                try {

                    // Only the action value "420" is handled. A broadcast with no extras throws
                    // inside the try, and the exception is only printed.
                    String action = intent.getExtras().getString("action");
                    if ("420".equals(action)) {

                        // Clears all of the app's shown notifications, shows the message saved
                        // from the launch payload in a dialog, then empties it so the same message
                        // is not shown again.
                        NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        nMgr.cancelAll();
                        MyAlertDialogs myAlertDialogs = new MyAlertDialogs();
                        myAlertDialogs.mShowNotification(sessionManager.getNotificationMessage(), SplashActivity.this);

                        sessionManager.setNotificationMessage("");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        if (receiver != null) {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * Replaces the locale in the shared resource configuration so later getString calls resolve in
     * that language. Any failure is only logged and the previous locale stays.
     */
    public void setLocale(String lang) {
        try {

            Locale myLocale = new Locale(lang);
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = myLocale;
            res.updateConfiguration(conf, dm);


        } catch (Exception e) {
            Utility.printLog("select_language inside Exception" + e.toString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // stop foreground service if running

        if (Utility.isMyServiceRunning(ForegroundService.class, this)) {
            // Runs only when the service is found running, and requests the stop by delivering
            // ACTION_STOP_FOREGROUND through startService.
            Intent in = new Intent(this, ForegroundService.class);
            in.setAction(ForegroundService.ACTION_STOP_FOREGROUND);
            startService(in);

        }

        // 0 for english and 1 for arabic, set locale accordingly
        if (sessionManager.getLang() == 0) {   //for english language

            setLocale("en");  //for english language
            // Labels are set after setLocale so getString returns the chosen language's strings. A
            // language code other than 0 or 1 leaves both the locale and the labels unchanged.
            tv_language.setText(getResources().getString(R.string.eng));
            tvSignIn.setText(getResources().getString(R.string.sign_in));
            tvSignUp.setText(getResources().getString(R.string.sign_up));

        } else if (sessionManager.getLang() == 1) {  //for arabic language

            setLocale("ar");  // for arabic language
            tv_language.setText(getResources().getString(R.string.eng));
            tvSignIn.setText(getResources().getString(R.string.sign_in));
            tvSignUp.setText(getResources().getString(R.string.sign_up));

        }

        // check the login flag
        if (sessionManager.getIsDriverLoggedIn()) {
            // A logged-in driver does not stay on this screen. With a vehicle set the driver goes
            // to MainActivity, otherwise to LoginActivity, and finish removes the splash from the
            // back stack.
            if (sessionManager.getIsDriverVehicleSet()) {
                Intent intent = new Intent(
                        SplashActivity.this, MainActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.go_in, R.anim.go_out);
                finish();
            } else {
                Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.go_in, R.anim.go_out);
                finish();
            }

        } else {
            try {

                // For a logged-out driver, a background thread waits up to _splashTime in 100 ms
                // steps and leaves the loop at its next check once _active is false.
                Thread splashTread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            int waited = 0;
                            // Splash screen pause time
                            while (_active && (waited < _splashTime)) {
                                sleep(100);
                                if (_active) {
                                    waited += 100;
                                }
                            }

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                // The runnable posted to the UI thread after the wait has an empty
                                // body, so the pause is not followed by any screen change.
                                SplashActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                };
                splashTread.start();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Created in initLayout, which runs once per onCreate; onDestroy unregisters it when it is
     * set.
     */
    private BroadcastReceiver receiver;
    private IntentFilter filter;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null)
            unregisterReceiver(receiver);

    }

    /**
     * Posts an empty JSON body to the languages service. On success, Gson maps the reply to
     * GetLanguagesPojo; its language list is kept and its driver sign-up URL is stored in the
     * session. A parse failure is printed and leaves the stored values unchanged. onError does
     * nothing, so a failed request leaves an empty sign-up URL empty until the sign-up button
     * retries.
     */
    public void mGetAllLanguages() {
        JSONObject jsonObject = new JSONObject();
        OkHttp3Connection.doOkHttp3Connection("https://services.driverapp.example/services.php/getLangueages", OkHttp3Connection.Request_type.POST, jsonObject, new OkHttp3Connection.OkHttp3RequestCallback() {
            @Override
            public void onSuccess(String result) {
                Utility.printLog("the response is : " + result);

                try {
                    Gson gson = new Gson();
                    GetLanguagesPojo response = gson.fromJson(result, GetLanguagesPojo.class);
                    mLanguages = response.getLanguages();

                    sessionManager.setRegURL(response.getDriverSignup());
                    Utility.printLog("the response regurl is : "+sessionManager.getRegURL());

                } catch (Exception e) {
                    e.printStackTrace();

                }

            }
            @Override
            public void onError(String error) {

            }
        });

    }

}
