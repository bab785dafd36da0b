/*
 * Lazily creates one PubNub client per process on the first getInstance, using the stored driver
 * id as the user id, fixed keys and an optional host override from a system property.
 * publishOrderStatus builds a three-field JSON message and publishes it asynchronously, only
 * logging the outcome. The user id is read once at construction, so the first getInstance must
 * come after sign-in has stored the mid; otherwise the client keeps whatever id was stored then.
 */
package com.ixrivo.utility;

import android.content.Context;

import com.google.gson.JsonObject;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.PubNubException;
import com.pubnub.api.UserId;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.models.consumer.PNPublishResult;
import com.pubnub.api.models.consumer.PNStatus;

import okhttp3.HttpUrl;

/**
 * <h>MyPubnub</h>
 * One PubNub client for the app; publishes order status changes to the passenger's channel. The
 * system property "ixrivo.server", when set, points the client at that host:port over plain HTTP.
 */
public class MyPubnub {
    private static final String PUBLISH_KEY = "pub-c-driver";
    private static final String SUBSCRIBE_KEY = "sub-c-driver";

    private static MyPubnub instance;
    private Context context;
    private PubNub pubnub;

    private MyPubnub(Context context) {
        // The application context keeps the static singleton from holding on to an activity.
        this.context = context.getApplicationContext();
        try {
            // The user id is "driver_" plus the mid saved at sign-in: mid 42 gives driver_42.
            PNConfiguration config = new PNConfiguration(new UserId("driver_" + new SessionManager(this.context).getMID()));
            config.setPublishKey(PUBLISH_KEY);
            config.setSubscribeKey(SUBSCRIBE_KEY);
            String server = System.getProperty("ixrivo.server");
            if (server != null && !server.isEmpty()) {
                HttpUrl serverUrl = HttpUrl.parse(server);
                config.setOrigin(serverUrl.host() + ":" + serverUrl.port());
                config.setSecure(false);
            }
            pubnub = new PubNub(config);
        } catch (PubNubException e) {
            Utility.printLog("MyPubnub configuration error " + e);
        }
    }

    /**
     * Synchronized so two threads cannot both see null and build two clients; later calls ignore
     * the context they pass.
     */
    public static synchronized MyPubnub getInstance(Context context) {
        if (instance == null) {
            instance = new MyPubnub(context);
        }
        return instance;
    }

    // publishes {"bid":bid,"dt":dt,"st":status} on channel chn
    public void publishOrderStatus(String bid, String chn, String dt, String status) {
        JsonObject message = new JsonObject();
        message.addProperty("bid", bid);
        message.addProperty("dt", dt);
        message.addProperty("st", status);
        Utility.printLog("MyPubnub publish on " + chn + ": " + message);
        // async returns at once and the callback only logs, so callers get no signal of success or
        // failure.
        pubnub.publish().channel(chn).message(message).async(new PNCallback<PNPublishResult>() {
            @Override
            public void onResponse(PNPublishResult result, PNStatus status) {
                if (status.isError()) {
                    Utility.printLog("MyPubnub publish error " + status.getErrorData());
                } else {
                    Utility.printLog("MyPubnub published, timetoken " + result.getTimetoken());
                }
            }
        });
    }
}
