/*
 * An InputFilter that drops surrogate characters and OTHER_SYMBOL characters from typed or pasted
 * text.
 */
package com.branoro.air.ui.tools.filter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Drops emoji and other characters outside the basic multilingual plane, and symbols.
 */
public class EmojiInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            int type = Character.getType(c);
            if (!Character.isSurrogate(c) && type != Character.OTHER_SYMBOL) {
                kept.append(c);
            }
        }
        // Returning null keeps the input as typed; otherwise the kept characters replace it, so
        // "hi☺" becomes "hi".
        return kept.length() == end - start ? null : kept;
    }
}
