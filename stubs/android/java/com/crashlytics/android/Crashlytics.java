// Stand-in for Crashlytics (crash-report service not available here): the kit SplashActivity hands
// to Fabric.with; it reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
