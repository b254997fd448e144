/*
 * Turns a fraction into a whole-percent string by truncating, so 0.256 becomes "25%".
 */
package com.renvonia.medical.consult.upload;

import java.math.BigDecimal;

public class PercentFormatter {

    public static String formatPercent(double percent) {
        BigDecimal bigDecimal = BigDecimal.valueOf(percent);
        return bigDecimal.multiply(new BigDecimal(100)).intValue() + "%";
    }
}
