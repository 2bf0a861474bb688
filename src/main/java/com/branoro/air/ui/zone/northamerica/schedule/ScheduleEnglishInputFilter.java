/*
 * Filters typed or pasted text so that only ASCII letters, spaces and the caller's extra
 * characters get through. Android calls filter for each edit with the inserted range.
 */
package com.branoro.air.ui.zone.northamerica.schedule;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps English letters, spaces and the given extra characters.
 */
public class ScheduleEnglishInputFilter implements InputFilter {
    /**
     * Must not be null, since every character is looked up in it.
     */
    private final String extraAllowedChars;

    public ScheduleEnglishInputFilter(String extraAllowedChars) {
        this.extraAllowedChars = extraAllowedChars;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            // Only ASCII letters pass, so accented or other non-Latin letters are dropped like
            // digits.
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || c == ' ' || extraAllowedChars.indexOf(c) >= 0) {
                kept.append(c);
            }
        }
        // Returning null tells Android to keep the input as it is. Otherwise the kept characters
        // replace it, without any spans. With extra "-", pasting "Wake-up 7" inserts "Wake-up ".
        return kept.length() == end - start ? null : kept;
    }
}
