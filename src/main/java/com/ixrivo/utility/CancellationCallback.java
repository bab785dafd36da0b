/*
 * Callback pair: success passes the result and the reason, failure passes an error text.
 */
package com.ixrivo.utility;

public interface CancellationCallback {

    void onSuccessResult(String result, String reason);

    void onErrorResult(String error);
}
