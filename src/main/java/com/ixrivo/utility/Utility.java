/*
 * Collects static helpers shared across screens: debug logging under one tag, progress and alert
 * dialogs, a network check, GMT and pattern-to-pattern date formatting, and a running-service
 * lookup. apiErrorResponseHandler combines logging and alerts by logging a server error and then
 * showing its message.
 */
package com.ixrivo.utility;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * <h>Utility</h>
 * Shared helpers: logging, dialogs, network state and date formats.
 */
public class Utility {
    private static final String TAG = "Driver";

    public static void printLog(String msg) {
        // String.valueOf turns a null message into the text "null" instead of passing null to Log.
        Log.d(TAG, String.valueOf(msg));
    }

    public static ProgressDialog GetProcessDialog(Activity activity) {
        return new ProgressDialog(activity);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    // the current time in GMT, "yyyy-MM-dd HH:mm:ss"
    public static String getCurrentGmtTime() {
        // Locale.ENGLISH keeps digits and AM/PM in English whatever the device locale. A fresh
        // formatter per call shares no state between threads.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        return formatter.format(new Date());
    }

    // reformats date from the pattern from to the pattern to; "" when it does not parse
    public static String changeDateTimeFormate(String date, String from, String to) {
        try {
            // A null date or bad pattern also lands in the catch. For example, "14:05:00" from
            // "HH:mm:ss" to "hh:mm a" gives "02:05 PM".
            Date parsed = new SimpleDateFormat(from, Locale.ENGLISH).parse(date);
            return new SimpleDateFormat(to, Locale.ENGLISH).format(parsed);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Matches on the fully qualified class name of each running service.
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static void ShowAlert(String msg, Activity activity) {
        showAlertDialog(null, msg, activity);
    }

    public static void showAlertDialog(String title, String msg, Activity activity) {
        new MyAlertDialogs().adNotificationAlert(activity, title, msg, false);
    }

    // errFlag "1" answers: the server's message is shown to the driver
    public static void apiErrorResponseHandler(Activity activity, int errNum, String errMsg) {
        // errNum is only logged; the driver sees errMsg alone, with no title.
        printLog("apiErrorResponseHandler errNum " + errNum + " errMsg " + errMsg);
        ShowAlert(errMsg, activity);
    }
}
