/*
 * An immutable code and message for a failed call, plus a Bundle for extra values.
 */
package com.branoro.iot.sdk.openapi.common;

import android.os.Bundle;

public class MSmartErrorMessage {
    private final int errorCode;
    private final String errorMessage;
    /**
     * Each instance gets its own empty Bundle. getExtras returns this same Bundle, so callers can
     * add to it.
     */
    private final Bundle extras = new Bundle();

    public MSmartErrorMessage(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * The cloud's own code for what went wrong.
     */
    public int getSubErrorCode() {
        // Returns the same value as getErrorCode; no separate sub-code is stored.
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Bundle getExtras() {
        return extras;
    }

    @Override
    public String toString() {
        return "MSmartErrorMessage{errorCode=" + errorCode + ", errorMessage='" + errorMessage + "'}";
    }
}
