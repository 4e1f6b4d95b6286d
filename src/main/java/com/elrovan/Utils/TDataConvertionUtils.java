/*
 * Converts loosely typed values to Boolean, BigDecimal or Integer, returning the caller's default
 * for null or unconvertible input. Each method passes a value already of the target type straight
 * through. booleanConvert and integerConvert also handle other Number types directly. Everything
 * else is parsed from the trimmed toString text.
 */
package com.elrovan.Utils;

import java.math.BigDecimal;

/**
 * Converts loosely typed values (text from settings or JSON, other number types); each method
 * returns the given default when the value can't be converted.
 */
public class TDataConvertionUtils {
    public static Boolean booleanConvert(Object value, Boolean defaultValue) {
        if (value instanceof Boolean) {
            return (Boolean)value;
        }
        if (value instanceof Number) {
            // Any number whose int part is nonzero gives true, so 2 gives true while 0.5 truncates
            // to 0 and gives false.
            return ((Number)value).intValue() != 0;
        }
        if (value != null) {
            String text = value.toString().trim();
            // Only the words true and false, in any letter case, are recognised. Text such as yes
            // or 1 gives the default.
            if (text.equalsIgnoreCase("true")) {
                return true;
            }
            if (text.equalsIgnoreCase("false")) {
                return false;
            }
        }
        return defaultValue;
    }

    public static BigDecimal decimalConvert(Object value, BigDecimal defaultValue) {
        if (value instanceof BigDecimal) {
            return (BigDecimal)value;
        }
        if (value == null) {
            return defaultValue;
        }
        try {
            // Other number types go through their text form, so the Double 0.1 becomes the
            // BigDecimal 0.1 exactly as printed.
            return new BigDecimal(value.toString().trim());
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }

    /**
     * A fractional number is truncated; text must hold a whole number.
     */
    public static Integer integerConvert(Object value, Integer defaultValue) {
        if (value instanceof Integer) {
            return (Integer)value;
        }
        if (value instanceof Number) {
            // intValue truncates and wraps: the BigDecimal 7.9 gives 7, and the Long 4294967297
            // gives 1.
            return ((Number)value).intValue();
        }
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.valueOf(value.toString().trim());
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }

    public static int intConvert(Object value, int defaultValue) {
        // The int default is boxed, so integerConvert never returns null here and unboxing the
        // result cannot fail.
        return integerConvert(value, defaultValue);
    }
}
