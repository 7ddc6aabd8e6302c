// Replacement of the maker's library written from its callers.
package com.d2asystems.util;

import java.awt.Color;

public class ColorUtils {

    /**
     * Half of each color.
     */
    public static Color blend(Color color1, Color color2) {
        return blend(color1, color2, 0.5);
    }

    /**
     * color1 mixed with color2, where ratio is the share of color2 (0 gives color1, 1 gives
     * color2).
     */
    public static Color blend(Color color1, Color color2, double ratio) {
        if (color1 == null)
            return color2;
        if (color2 == null)
            return color1;
        double r = Math.max(0.0, Math.min(1.0, ratio));
        double q = 1.0 - r;
        return new Color((int) Math.round(color1.getRed() * q + color2.getRed() * r),
                (int) Math.round(color1.getGreen() * q + color2.getGreen() * r),
                (int) Math.round(color1.getBlue() * q + color2.getBlue() * r),
                (int) Math.round(color1.getAlpha() * q + color2.getAlpha() * r));
    }
}
