// Stand-in for Fabric's Kit (crash-report service not available here): a part that Fabric.with starts.
package io.fabric.sdk.android;

public abstract class Kit {
}
