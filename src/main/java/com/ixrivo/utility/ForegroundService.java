/*
 * A started, unbound service that keeps running until an intent with the stop action arrives.
 */
package com.ixrivo.utility;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The driver's background service; the stop action ends it.
 */
public class ForegroundService extends Service {
    public static final String ACTION_STOP_FOREGROUND = "com.labaih.foregroundservice.action.stopforeground";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as on a system restart of a sticky service, falls through to
        // START_STICKY.
        if (intent != null && ACTION_STOP_FOREGROUND.equals(intent.getAction())) {
            stopForeground(true);
            stopSelf();
            return START_NOT_STICKY;
        }
        // Any other start asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
