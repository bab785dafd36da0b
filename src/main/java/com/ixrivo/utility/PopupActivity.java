/*
 * Shows an incoming booking offer as a full-screen popup that wakes the device, can appear over
 * the lock screen, rings a looping tone and counts down until the offer expires. onCreate reads
 * the pending booking stored in SessionManager, fills the views and starts the countdown. With no
 * booking or no time left, it opens MainActivity and closes at once. Accepting or rejecting posts
 * the driver's response to the server, and on acceptance the booking's drop point, id, channel and
 * date are saved to the session before MainActivity opens. Each of these exits goes through
 * closeTimerAndActivity, which stops the timer and tone, clears the stored booking and finishes.
 */
package com.ixrivo.utility;

import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.ixrivo.driver.MainActivity;
import com.ixrivo.pojo.PubnubResponse;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class PopupActivity extends AppCompatActivity {
    /**
     * Set true in onResume and false in onPause, so it reports whether the popup is in the
     * foreground; being public and static, it can be read without an instance.
     */
    public static boolean isVisible = false;
    private ProgressBar circularProgressBar;
    private TextView timer, tv_date, tvPick_up_address, tv_bid, tv_time;
    private ImageView iv_map;
    /**
     * Stays null until startTimer runs and is set back to null when cancelled, so
     * closeTimerAndActivity can be called more than once.
     */
    private CountDownTimer countDownTimer = null;
    private PubnubResponse pubnubResponse;
    private ProgressDialog mDialog;
    private SessionManager sessionManager;
    private Gson gson;
    private String bid = "";
    private String addr = "";
    private String dt = " ";
    /**
     * Public and static; created with the ringtone in initLayout, started in onResume and stopped
     * in closeTimerAndActivity.
     */
    public static MediaPlayer mediaPlayer;
    /**
     * The wake lock and keyguard lock are created in onCreate and released in onDestroy.
     */
    private PowerManager.WakeLock wl;
    private KeyguardManager.KeyguardLock kgl;
    String lat = "";
    String lng = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popup);
        // show the booking popup over the lock screen and wake the device
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        gson = new Gson();
        initLayout();
        sessionManager = new SessionManager(PopupActivity.this);
        // Route arrays stored from an earlier trip are cleared before a new offer is shown.
        sessionManager.setArrivedRouteArray("");
        sessionManager.setPickUpRouteArray("");
        sessionManager.setRouteArray("");
        mDialog = Utility.GetProcessDialog(PopupActivity.this);
        pubnubResponse = sessionManager.getBookingDetail();
        Utility.printLog("PopUpActivity  pubnubResponse = " + pubnubResponse);
        if (pubnubResponse != null && !"".equals(pubnubResponse)) {
            addr = pubnubResponse.getAdr2();
            bid = pubnubResponse.getBid();
            dt = pubnubResponse.getDt();
            lat = String.valueOf(pubnubResponse.getLt());
            lng = String.valueOf(pubnubResponse.getLg());
            tvPick_up_address.setText(addr);
            tv_bid.setText(bid);
            // dt is read as "yyyy-MM-dd HH:mm:ss": the part before the first space goes to the
            // date view, and the time is reformatted to 12-hour, so 14:05:00 shows as 02:05 PM.
            String[] apptDate = dt.split(" ");
            tv_date.setText(apptDate[0]);
            tv_time.setText(Utility.changeDateTimeFormate(pubnubResponse.getDt(), "yyyy-MM-dd HH:mm:ss", "hh:mm a"));
            long time = pubnubResponse.getExpirySecond();
            // An expiry count of zero or less means the offer has already lapsed, so no timer is
            // started.
            if (time > 0) {
                startTimer(time);
            } else {
                Intent homeIntent = new Intent(PopupActivity.this, MainActivity.class);
                startActivity(homeIntent);
                closeTimerAndActivity();
            }
        } else {
            // Without a stored booking the popup sends the driver to MainActivity and closes.
            Intent homeIntent = new Intent(PopupActivity.this, MainActivity.class);
            startActivity(homeIntent);
            closeTimerAndActivity();
        }

        // finish() does not end onCreate, so the map load, wake lock and keyguard handling below
        // still run on the early-exit paths, and onDestroy then releases them. The map is a static
        // image centred on the booking's coordinates at zoom 18, 384 by 384 pixels, passed through
        // CircleTransformation.
        String url = "http://maps.google.com/maps/api/staticmap?center=" + lat + "," + lng + "&zoom=18&size=384x384&sensor=true";
        Utility.printLog("pubnub response lat=" + lat + " lng" + lng);
        Picasso.with(PopupActivity.this).load(url).transform(new CircleTransformation()).into(iv_map);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "ZIRIDE");
        KeyguardManager kgm = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        boolean isKeyguardUp = kgm.inKeyguardRestrictedInputMode();
        kgl = kgm.newKeyguardLock("ZIRIDE");
        // The keyguard is only disabled when it is currently up, while onDestroy calls
        // reenableKeyguard either way.
        if (isKeyguardUp) {
            kgl.disableKeyguard();
        }
        // Held with no timeout until onDestroy releases it.
        wl.acquire();
    }

    private void initLayout() {
        // Created before the views are bound so onResume can start it; looping keeps the tone
        // ringing until closeTimerAndActivity stops it.
        mediaPlayer = MediaPlayer.create(this, R.raw.cab_ringtone);
        mediaPlayer.setLooping(true);
        timer = (TextView) findViewById(R.id.timer);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_bid = (TextView) findViewById(R.id.tv_bid);
        tvPick_up_address = (TextView) findViewById(R.id.tv_pick_up_address);
        iv_map = (ImageView) findViewById(R.id.iv_map);
        Button btnAccept = (Button) findViewById(R.id.button_accept);
        RelativeLayout entire_view = (RelativeLayout) findViewById(R.id.entire_view);
        // Tapping anywhere on the popup accepts the offer the same way as the accept button; with
        // no network the tap is ignored and no message is shown.
        entire_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utility.isNetworkAvailable(PopupActivity.this))
                    updateAptRequest(AppConstants.getAptStatus_OnTheWay.value);
            }
        });
        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utility.isNetworkAvailable(PopupActivity.this))
                    updateAptRequest(AppConstants.getAptStatus_OnTheWay.value);
            }
        });
        Button btnReject = (Button) findViewById(R.id.button_reject);
        btnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rejecting sends the rejected status, and the reply handler then skips the
                // session updates that acceptance makes.
                if (Utility.isNetworkAvailable(PopupActivity.this))
                    updateAptRequest(AppConstants.getAptStatus_Rejected.value);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // onPause does not pause the player, so the tone keeps playing until closeTimerAndActivity
        // stops it.
        mediaPlayer.start();
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
        isVisible = true;
    }

    /**
     * Posts the driver's response for the current booking and returns to MainActivity on any
     * reply; aptStatus decides whether the accepted booking is saved to the session. The
     * non-cancelable dialog stays up until the reply or error arrives.
     */
    private void updateAptRequest(final String aptStatus) {
        mDialog.setMessage(getResources().getString(R.string.wait_msg));
        mDialog.setCancelable(false);
        mDialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            // The session token and device id identify the driver; then come the response, the
            // current GMT time and the booking's id, channel and appointment date.
            jsonObject.put("ent_sess_token", sessionManager.getSessionToken());
            jsonObject.put("ent_dev_id", sessionManager.getDeviceId());
            jsonObject.put("ent_response", aptStatus);
            jsonObject.put("ent_date_time", Utility.getCurrentGmtTime());
            jsonObject.put("ent_booking_id", pubnubResponse.getBid());
            jsonObject.put("ent_pass_chn", pubnubResponse.getChn());
            jsonObject.put("ent_appnt_dt", pubnubResponse.getDt());
            jsonObject.put("ent_book_type", "1");
            Utility.printLog("PopupActivity getAppointmentDetails request for booking =  " + pubnubResponse.getBid());
        } catch (JsonIOException | JSONException e) {
            e.printStackTrace();
        }
        OkHttp3Connection.doOkHttp3Connection("https://api.backend.example/services.php/respondToAppointment", OkHttp3Connection.Request_type.POST, jsonObject, new OkHttp3Connection.OkHttp3RequestCallback() {
            @Override
            public void onSuccess(String result) {
                // The reply may carry a radius and a publish interval; the interval is multiplied
                // by 1000 before saving, so "2.5" is stored as 2500. Any parse failure is
                // swallowed and the steps below still run.
                try {
                    radius_interval radiusInterval = gson.fromJson(result, radius_interval.class);
                    sessionManager.setMinRadiusForPubnubPublish(Long.parseLong(radiusInterval.getRadius()));
                    sessionManager.setPubnubScheduleInterval(Float.parseFloat(radiusInterval.getPubnubInterval()) * 1000);
                } catch (Exception e) {
                }
                Utility.printLog("PopupActivity getAppointmentDetails result =  " + result);
                if (mDialog.isShowing())
                    mDialog.dismiss();
                // Only acceptance sets appointment status 6 and saves the booking's drop point,
                // id, channel and date along with the arrived flag.
                if (AppConstants.getAptStatus_OnTheWay.value.equals(aptStatus)) {
                    Utility.printLog("BABY STATUS :6");
                    sessionManager.setAppointmentStatus(6);

                    Utility.printLog("setPickUpRouteArray is cleared");
                    sessionManager.setDropLatPub(String.valueOf(pubnubResponse.getDropLat()));
                    sessionManager.setDropLongPub(String.valueOf(pubnubResponse.getDropLong()));
                    sessionManager.setBid1(pubnubResponse.getBid());
                    sessionManager.setChn(pubnubResponse.getChn());
                    sessionManager.setDt(pubnubResponse.getDt());
                    Utility.printLog("aaaaaaaa pub " + pubnubResponse.getDropLat() + " " + pubnubResponse.getDropLong());
                    Utility.printLog("aaaaaaaa  " + Double.parseDouble(sessionManager.getDropLatPub()) + " " + sessionManager.getDropLongPub());
                    sessionManager.setIhavarrived(true);
                }
                // Both accept and reject return to MainActivity once a reply arrives.
                Intent homeIntent = new Intent(PopupActivity.this, MainActivity.class);
                startActivity(homeIntent);
                closeTimerAndActivity();
            }

            @Override
            public void onError(String error) {
                // On error the popup closes without opening MainActivity.
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog.cancel();
                }
                Utility.printLog("PopupActivity Error" + error);
                closeTimerAndActivity();
            }
        });
    }

    private void closeTimerAndActivity() {
        // Cancelling first stops further ticks and any later onFinish call once the popup is
        // closing.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // An exception in these steps is only printed, and finish() is skipped if an earlier step
        // throws.
        try {
            if (mediaPlayer.isPlaying())
                mediaPlayer.stop();
            // the progress bar is only set up once the timer has been started
            if (circularProgressBar != null)
                circularProgressBar.setProgress(0);
            timer.setText("00:00");
            // Clearing the stored booking means a relaunched popup finds no booking in onCreate
            // and goes straight to MainActivity.
            sessionManager.setBookingDetail(null);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void startTimer(long expirySecond) {
        circularProgressBar = (ProgressBar) findViewById(R.id.circularProgressbar);
        // The bar's maximum is the expiry in seconds; the long becomes an int by parsing its text,
        // so a value above Integer.MAX_VALUE throws NumberFormatException.
        circularProgressBar.setMax(Integer.parseInt(String.valueOf(expirySecond)));
        // For example, expirySecond 90 gives a 90000 ms timer ticking each second; a tick with
        // 75400 ms left gives seconds 75, bar progress 75 of 90 and the text "01:15".
        countDownTimer = new CountDownTimer((expirySecond * 1000), 1000) {
            @Override
            public void onTick(long leftTimeInMilliseconds) {
                long seconds = leftTimeInMilliseconds / 1000;
                Log.i("PopUpActivity", "leftTimeInMilliseconds: " + leftTimeInMilliseconds);
                int barVal = (int) seconds;
                circularProgressBar.setProgress(barVal);
                timer.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
                Utility.printLog("time is running timer=" + String.format("%02d", seconds % 60) + " seconds= " + seconds + " barvalue=" + barVal);
            }

            @Override
            public void onFinish() {
                // At expiry the offer is dropped without any server request.
                closeTimerAndActivity();
            }
        }.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isVisible = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the screen may sleep and lock again once the popup is gone
        wl.release();
        kgl.reenableKeyguard();
    }
}
