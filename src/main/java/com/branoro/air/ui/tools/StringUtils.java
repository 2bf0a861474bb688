/*
 * String helpers: icons placed inside text, null-or-empty checks, and a readable message for SDK
 * errors.
 */
package com.branoro.air.ui.tools;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import com.branoro.air.ui.R;

import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

public class StringUtils {

    /**
     * Puts the icons in place of "{1#pic}", "{2#pic}", ... and colours the text from the first icon
     * on in orange.
     */
    public static SpannableString formatStrImage(Context context, String text, int... iconRes) {
        SpannableString spannable = new SpannableString(text);
        // Starts at the text's end, so if no placeholder is found the orange span is empty.
        int first = text.length();
        for (int i = 0; i < iconRes.length; i++) {
            String placeholder = "{" + (i + 1) + "#pic}";
            // Only the first occurrence of each placeholder is used; for example, in "Tap {1#pic}
            // then {2#pic}" with two icons, the orange span starts at index 4.
            int at = text.indexOf(placeholder);
            if (at >= 0) {
                // The placeholder text stays in the string; the image span only draws over it.
                spannable.setSpan(new ImageSpan(context, iconRes[i]), at, at + placeholder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                first = Math.min(first, at);
            }
        }
        spannable.setSpan(new ForegroundColorSpan(context.getColor(R.color.yellow_color_FFFF8225)), first, text.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /**
     * @return the error's message, or its code when it has none
     */
    public static String handleErrorMessage(MSmartErrorMessage errorMessage) {
        // TextUtils treats both null and a zero-length message as empty.
        return TextUtils.isEmpty(errorMessage.getErrorMessage()) ? String.valueOf(errorMessage.getErrorCode())
                : errorMessage.getErrorMessage();
    }
}
