// Stand-in for the maker's payment host library (com.d2asystems.host), written from its callers.
package com.d2asystems.host;

import java.util.Calendar;

/**
 * Card number and expiry checks. Card types: 0 none, 1 other, 2 Amex, 3 Visa, 4 MasterCard,
 * 5 Discover, 6 Diners, 7 Carte Blanche, 8 JCB.
 */
public class CreditCard {

    private static boolean isDigits(String s) {
        if (s == null || s.length() == 0) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    private static boolean inRange(String number, int digits, int low, int high) {
        if (number.length() < digits) {
            return false;
        }
        int prefix = Integer.parseInt(number.substring(0, digits));
        return prefix >= low && prefix <= high;
    }

    /**
     * The card type from the number's leading digits.
     */
    public static int getCardType(String number) {
        if (!isDigits(number)) {
            return 0;
        }
        if (inRange(number, 2, 34, 34) || inRange(number, 2, 37, 37)) {
            return 2;
        }
        if (number.charAt(0) == '4') {
            return 3;
        }
        if (inRange(number, 2, 51, 55) || inRange(number, 4, 2221, 2720)) {
            return 4;
        }
        if (inRange(number, 4, 6011, 6011) || inRange(number, 2, 65, 65) || inRange(number, 3, 644, 649)
                || inRange(number, 6, 622126, 622925)) {
            return 5;
        }
        if (inRange(number, 3, 300, 305)) {
            return 7;
        }
        if (inRange(number, 2, 36, 36) || inRange(number, 2, 38, 39) || inRange(number, 3, 309, 309)) {
            return 6;
        }
        if (inRange(number, 4, 3528, 3589)) {
            return 8;
        }
        return 1;
    }

    /**
     * Whether the number is all digits and passes the Luhn check.
     */
    public static boolean isValid(String number) {
        if (!isDigits(number) || number.length() < 2) {
            return false;
        }
        int sum = 0;
        boolean doubled = false;
        for (int i = number.length() - 1; i >= 0; i--) {
            int d = number.charAt(i) - '0';
            if (doubled) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
            doubled = !doubled;
        }
        return sum % 10 == 0;
    }

    /**
     * Whether the expiry is MMYY with a month from 01 to 12.
     */
    public static boolean isValidExpDateFormat(String expDate) {
        if (expDate == null || expDate.length() != 4 || !isDigits(expDate)) {
            return false;
        }
        int month = Integer.parseInt(expDate.substring(0, 2));
        return month >= 1 && month <= 12;
    }

    /**
     * Whether an MMYY expiry has passed: a card is good through the last day of its month.
     */
    public static boolean isExpired(String expDate) {
        if (!isValidExpDateFormat(expDate)) {
            return true;
        }
        int month = Integer.parseInt(expDate.substring(0, 2));
        int year = 2000 + Integer.parseInt(expDate.substring(2));
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        int thisMonth = now.get(Calendar.MONTH) + 1;
        return year < thisYear || (year == thisYear && month < thisMonth);
    }

    /**
     * The number with every character but the last four replaced by '*'.
     */
    public static String mask(String number) {
        if (number == null || number.length() <= 4) {
            return number;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < number.length() - 4; i++) {
            sb.append('*');
        }
        return sb.append(number.substring(number.length() - 4)).toString();
    }
}
