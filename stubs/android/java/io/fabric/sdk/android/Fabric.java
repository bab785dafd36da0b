// Stand-in for Fabric (crash-report service not available here): with() records in this process
// that the reporter was started with its kits; nothing is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    private static Fabric singleton;

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric();
            Log.i("Fabric", "started with " + kits.length + " kit(s)");
        }
        return singleton;
    }
}
