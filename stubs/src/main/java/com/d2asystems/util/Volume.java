// Replacement of the maker's library written from its callers.
package com.d2asystems.util;

/**
 * A Measurement of TYPE_VOLUME.
 */
public class Volume extends Measurement {

    public static final int UNIT_LITER = 1;
    public static final int UNIT_MILLILITER = 2;
    public static final int UNIT_FLUID_OUNCE = 3;
    public static final int UNIT_GALLON = 4;

    /** Units as multiples of a milliliter. */
    private static final double[] FACTORS = { 0, 1000.0, 1.0, 29.5735295625, 3785.411784 };

    public Volume(int unit, double value) {
        super(TYPE_VOLUME, unit, value);
    }

    protected double getFactor(int unit) {
        if (unit <= 0 || unit >= FACTORS.length)
            return 1.0;
        return FACTORS[unit];
    }
}
