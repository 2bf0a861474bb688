/*
 * Formats numbers as plain decimal strings through BigDecimal.
 */
package com.branoro.basic.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberFormatUtil {

    /**
     * "75.0" becomes "75", "22.50" becomes "22.5".
     */
    public static String stripTrailingZeros(String number) {
        // toPlainString avoids exponent form, so "100" stays "100" and not "1E+2". Input that is
        // not a number throws NumberFormatException.
        return new BigDecimal(number).stripTrailingZeros().toPlainString();
    }

    public static String keep1Decimals(float number) {
        // new BigDecimal(float) uses the float's exact binary value: 0.35f is slightly below 0.35,
        // so it gives "0.3", while 2.5f through keep0Decimals gives "3".
        return new BigDecimal(number).setScale(1, RoundingMode.HALF_UP).toPlainString();
    }

    public static String keep0Decimals(float number) {
        return new BigDecimal(number).setScale(0, RoundingMode.HALF_UP).toPlainString();
    }
}
