// Replacement of the maker's library written from its callers.
package com.d2asystems.util;

import java.awt.Color;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * Text formatting for amounts, percentages, rates, dates and fixed-width receipt columns.
 * Amounts are longs in cents: 1250 is "12.50", -1250 is "-12.50", 123450 is "1,234.50"
 * ("1234.50" without grouping). Percentages are in hundredths of a percent (1500 is "15.00") and
 * exchange rates are scaled by 1,000,000 (1250000 is "1.250000").
 */
public class Formatter {

    private static final String DATE_PATTERN = "MM/dd/yyyy hh:mm a";

    public static String formatAmount(long amount) {
        return formatAmount(amount, true);
    }

    public static String formatAmount(Long amount) {
        return formatAmount(amount == null ? 0L : amount.longValue(), true);
    }

    public static String formatAmount(int amount) {
        return formatAmount((long) amount, true);
    }

    public static String formatAmount(int amount, boolean grouping) {
        return formatAmount((long) amount, grouping);
    }

    /**
     * With grouping false the thousands are not separated, the plain form machines read.
     */
    public static String formatAmount(long amount, boolean grouping) {
        return formatScaled(amount, 2, grouping);
    }

    /**
     * The inverse of formatAmount: "12.50" and "1,234.5" give 1250 and 123450. Characters other
     * than digits, the sign and the decimal point are ignored; an empty text gives 0.
     */
    public static long parseAmount(String amount) {
        if (amount == null)
            return 0L;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < amount.length(); i++) {
            char c = amount.charAt(i);
            if ((c >= '0' && c <= '9') || c == '.' || (c == '-' && sb.length() == 0))
                sb.append(c);
        }
        String s = sb.toString();
        if (s.length() == 0 || s.equals("-") || s.equals(".") || s.equals("-."))
            return 0L;
        return new BigDecimal(s).movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValue();
    }

    /**
     * Hundredths of a percent: 1500 gives "15.00", 825 gives "8.25".
     */
    public static String formatPercentage(long percentage) {
        return formatScaled(percentage, 2, false);
    }

    public static String formatPercentage(int percentage) {
        return formatPercentage((long) percentage);
    }

    /**
     * Rates scaled by 1,000,000: 1250000 gives "1.250000".
     */
    public static String formatExchangeRate(long exchangeRate) {
        return formatScaled(exchangeRate, 6, false);
    }

    private static String formatScaled(long value, int decimals, boolean grouping) {
        BigDecimal d = BigDecimal.valueOf(value, decimals);
        String plain = d.abs().toPlainString();
        int dot = plain.indexOf('.');
        String whole = dot == -1 ? plain : plain.substring(0, dot);
        String fraction = dot == -1 ? "" : plain.substring(dot);
        if (grouping && whole.length() > 3) {
            StringBuilder sb = new StringBuilder();
            int first = whole.length() % 3;
            if (first > 0)
                sb.append(whole, 0, first);
            for (int i = first; i < whole.length(); i += 3) {
                if (sb.length() > 0)
                    sb.append(',');
                sb.append(whole, i, i + 3);
            }
            whole = sb.toString();
        }
        return (value < 0 ? "-" : "") + whole + fraction;
    }

    public static String formatDate(Date date) {
        return date == null ? "" : new SimpleDateFormat(DATE_PATTERN).format(date);
    }

    /**
     * The digits of text only, e.g. "(555) 123-4567" gives "5551234567".
     */
    public static String parseNumbersOnly(String text) {
        if (text == null)
            return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9')
                sb.append(c);
        }
        return sb.toString();
    }

    /**
     * "RRGGBB" in upper case hex, as used in HTML colors.
     */
    public static String convertToHex(Color color) {
        return String.format("%02X%02X%02X", color.getRed(), color.getGreen(), color.getBlue());
    }

    /**
     * Pads on the left with c up to length; a longer text is returned as it is.
     */
    public static String lpad(String text, char c, int length) {
        String s = text == null ? "" : text;
        StringBuilder sb = new StringBuilder();
        for (int i = s.length(); i < length; i++)
            sb.append(c);
        return sb.append(s).toString();
    }

    /**
     * Pads on the right with c up to length; a longer text is returned as it is.
     */
    public static String rpad(String text, char c, int length) {
        StringBuilder sb = new StringBuilder(text == null ? "" : text);
        while (sb.length() < length)
            sb.append(c);
        return sb.toString();
    }

    /**
     * Pads on both sides with c up to length; an odd leftover goes to the right.
     */
    public static String center(String text, char c, int length) {
        String s = text == null ? "" : text;
        int left = (length - s.length()) / 2;
        if (left <= 0)
            return rpad(s, c, length);
        return rpad(lpad(s, c, s.length() + left), c, length);
    }

    public static String trunc(String text, int length) {
        return trunc(text, "", length);
    }

    /**
     * Cuts text to length; when it is cut, the end is replaced by suffix (e.g. "...").
     */
    public static String trunc(String text, String suffix, int length) {
        if (text == null)
            return "";
        if (length < 0)
            length = 0;
        if (text.length() <= length)
            return text;
        String end = suffix == null ? "" : suffix;
        if (end.length() >= length)
            return text.substring(0, length);
        return text.substring(0, length - end.length()) + end;
    }

    /**
     * Splits text into lines of at most width characters, breaking at spaces where it can and at
     * the line breaks already in the text.
     */
    public static Vector<String> wrap(String text, int width) {
        Vector<String> lines = new Vector<String>();
        if (text == null)
            return lines;
        if (width <= 0) {
            lines.addElement(text);
            return lines;
        }
        String[] paragraphs = text.split("\r?\n", -1);
        for (String paragraph : paragraphs) {
            String rest = paragraph;
            while (rest.length() > width) {
                int cut = rest.lastIndexOf(' ', width);
                if (cut <= 0) {
                    lines.addElement(rest.substring(0, width));
                    rest = rest.substring(width);
                } else {
                    lines.addElement(rest.substring(0, cut));
                    rest = rest.substring(cut + 1);
                }
            }
            lines.addElement(rest);
        }
        return lines;
    }
}
