package com.branoro.air.ui.tools;

import android.text.TextUtils;

import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

public class StringUtils {

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /**
     * @return the error's message, or its code when it has none
     */
    public static String handleErrorMessage(MSmartErrorMessage errorMessage) {
        return TextUtils.isEmpty(errorMessage.getErrorMessage()) ? String.valueOf(errorMessage.getErrorCode())
                : errorMessage.getErrorMessage();
    }
}
