/*
 * A callback that receives an operation's result of type T, or an error.
 */
package com.branoro.iot.sdk.openapi.common;

public interface MSmartDataCallback<T> {

    void onComplete(T data);

    void onError(MSmartErrorMessage errorMessage);
}
