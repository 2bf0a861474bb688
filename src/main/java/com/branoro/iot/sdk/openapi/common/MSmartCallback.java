/*
 * A callback for operations that report only success or an error.
 */
package com.branoro.iot.sdk.openapi.common;

public interface MSmartCallback {

    void onComplete();

    void onError(MSmartErrorMessage errorMessage);
}
