// Replacement of the maker's library written from its callers.
package com.d2asystems.util;

/**
 * An amount of something: a type (count, weight, volume), a unit within the type and a value.
 * Values convert between the units of one type with doubleValue(unit) / longValue(unit).
 */
public class Measurement implements Cloneable, java.io.Serializable {

    public static final int TYPE_COUNT = 1;
    public static final int TYPE_WEIGHT = 2;
    public static final int TYPE_VOLUME = 3;

    public static final int UNIT_EACH = 1;

    public static final int UNIT_KILOGRAM = 1;
    public static final int UNIT_GRAM = 2;
    public static final int UNIT_POUND = 3;
    public static final int UNIT_OUNCE = 4;

    /** Units of one type, as multiples of its smallest common unit (count: each, weight: gram). */
    private static final double[] COUNT_FACTORS = { 0, 1.0 };
    private static final double[] WEIGHT_FACTORS = { 0, 1000.0, 1.0, 453.59237, 28.349523125 };

    protected int type;
    protected int unit;
    protected double value;

    protected Measurement(int type, int unit, double value) {
        this.type = type;
        this.unit = unit;
        this.value = value;
    }

    /**
     * A Measurement of type in unit with value; a Volume for TYPE_VOLUME.
     */
    public static Measurement getInstance(int type, int unit, double value) {
        if (type == TYPE_VOLUME)
            return new Volume(unit, value);
        return new Measurement(type, unit, value);
    }

    public int getType() {
        return type;
    }

    public int getUnit() {
        return unit;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public double doubleValue() {
        return value;
    }

    public long longValue() {
        return Math.round(value);
    }

    public int intValue() {
        return (int) Math.round(value);
    }

    /**
     * The value in another unit of the same type.
     */
    public double doubleValue(int unit) {
        if (unit == this.unit)
            return value;
        return value * getFactor(this.unit) / getFactor(unit);
    }

    public long longValue(int unit) {
        return Math.round(doubleValue(unit));
    }

    /**
     * The size of unit in the smallest common unit of this type; 1 for a unit it does not know.
     */
    protected double getFactor(int unit) {
        double[] factors = type == TYPE_COUNT ? COUNT_FACTORS : type == TYPE_WEIGHT ? WEIGHT_FACTORS : null;
        if (factors == null || unit <= 0 || unit >= factors.length)
            return 1.0;
        return factors[unit];
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }
}
