package com.oracle.expenses;

import java.util.Locale;

/**
 * Display form of the upper-case codes the server sends (e.g. "NON_EMPLOYEE" shows as
 * "Non Employee").
 */
public class MobileUtils {

    public static String toDisplayText(String code) {
        if (code == null || code.isEmpty()) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        for (String word : code.toLowerCase(Locale.ROOT).split("_")) {
            if (word.isEmpty()) {
                continue;
            }
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return text.toString();
    }
}
