package com.qf.rwxchina.xiaochefu.utils.apputils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Decimal rounding (half up). Infinity and NaN pass through unchanged.
 */
public class EditTextUtils {

    /**
     * Rounds to scale decimals, e.g. a count of fare units with scale 0.
     */
    public static double round(double v, int scale) {
        return halfUp(v, scale);
    }

    /**
     * Rounds a money amount to scale decimals.
     */
    public static double round2(double v, int scale) {
        return halfUp(v, scale);
    }

    private static double halfUp(double v, int scale) {
        if (Double.isInfinite(v) || Double.isNaN(v)) {
            return v;
        }
        return new BigDecimal(Double.toString(v)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }
}
