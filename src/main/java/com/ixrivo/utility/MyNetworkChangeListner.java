/*
 * Declares a callback that receives whether the network is connected.
 */
package com.ixrivo.utility;

public interface MyNetworkChangeListner {

    void onNetworkStateChanges(boolean connected);
}
