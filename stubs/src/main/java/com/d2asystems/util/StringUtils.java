// Replacement of the maker's library written from its callers.
package com.d2asystems.util;

import java.util.ArrayList;

public class StringUtils {

    /**
     * "" for null, the text otherwise.
     */
    public static String getNonNullValue(String text) {
        return text == null ? "" : text;
    }

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * The parts of text between the separators, trimmed, without empty parts; empty for null.
     */
    public static ArrayList<String> split(String text, String separator) {
        ArrayList<String> parts = new ArrayList<String>();
        if (text == null)
            return parts;
        if (separator == null || separator.length() == 0) {
            if (text.trim().length() > 0)
                parts.add(text.trim());
            return parts;
        }
        int start = 0;
        while (start <= text.length()) {
            int end = text.indexOf(separator, start);
            if (end == -1)
                end = text.length();
            String part = text.substring(start, end).trim();
            if (part.length() > 0)
                parts.add(part);
            start = end + separator.length();
        }
        return parts;
    }
}
