/*
 * Builds non-cancelable alerts whose only OK button dismisses the dialog and then runs an action.
 * The public methods differ only in that action: nothing, finishing the activity, or restarting at
 * MainActivity.
 */
package com.ixrivo.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.ixrivo.driver.MainActivity;

/**
 * <h>MyAlertDialogs</h>
 * Alerts with a single OK button.
 */
public class MyAlertDialogs {

    // OK closes the alert and, when finishOnOk is set, the activity as well
    public void adNotificationAlert(final Activity activity, String title, String msg, final boolean finishOnOk) {
        show(activity, title, msg, new Runnable() {
            @Override
            public void run() {
                if (finishOnOk) {
                    activity.finish();
                }
            }
        });
    }

    public void mShowNotification(String msg, Activity activity) {
        // Titled with the app name and never finishes the activity.
        adNotificationAlert(activity, activity.getString(R.string.app_name), msg, false);
    }

    // OK opens MainActivity as a new task and finishes the activity
    public void adMoveToMainActivity(final Activity activity, String title, String msg, int unused) {
        show(activity, title, msg, new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, MainActivity.class);
                // Clearing the task makes MainActivity the only screen left, so Back leaves the
                // app.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finish();
            }
        });
    }

    private void show(Activity activity, String title, String msg, final Runnable onOk) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismissed before the action runs, so the dialog window is gone before the
                // activity finishes.
                dialog.dismiss();
                onOk.run();
            }
        });
        AlertDialog alert = builder.create();
        // Set on the built dialog so that Back and outside taps cannot close it without running
        // the OK action.
        alert.setCancelable(false);
        alert.show();
    }
}
