// Stand-in for the maker's device library (com.d2asystems.device), written from its callers.
package com.d2asystems.device;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Takes the product id out of a scanned bar code. Without a format the whole bar code is the
 * product id. A format is a regular expression for the whole bar code whose first group is the
 * product id; a bar code it doesn't match is taken whole.
 */
public class BarCodeFormatter {

    protected final String barCode;
    protected final String format;

    public BarCodeFormatter(String barCode) {
        this(barCode, null);
    }

    public BarCodeFormatter(String barCode, String format) {
        this.barCode = barCode;
        this.format = format;
    }

    public String getProductId() {
        if (barCode == null || format == null || format.length() == 0) {
            return barCode;
        }
        Matcher m = Pattern.compile(format).matcher(barCode);
        return m.matches() && m.groupCount() > 0 && m.group(1) != null ? m.group(1) : barCode;
    }
}
