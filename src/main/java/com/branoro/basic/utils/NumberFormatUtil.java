package com.branoro.basic.utils;

import java.math.BigDecimal;

public class NumberFormatUtil {

    /**
     * "75.0" becomes "75", "22.50" becomes "22.5".
     */
    public static String stripTrailingZeros(String number) {
        return new BigDecimal(number).stripTrailingZeros().toPlainString();
    }
}
