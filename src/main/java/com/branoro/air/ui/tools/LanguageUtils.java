/*
 * Returns the language code of the default locale, such as "en".
 */
package com.branoro.air.ui.tools;

import java.util.Locale;

public class LanguageUtils {

    public static String getLocalLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
