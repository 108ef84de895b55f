package com.my.ui.m;

import java.math.BigDecimal;

/**
 * Money arrives and is kept as whole cents; these turn it into yuan.
 */
public class IncomeUtils {
    /**
     * 2499 → 24.99.
     */
    public static float divide100(int cents) {
        return cents / 100f;
    }

    /**
     * The amount in yuan without trailing zeros: 2499 → "24.99", 1250 → "12.5", 300 → "3".
     */
    public static String toIncomeUnit(int cents) {
        return BigDecimal.valueOf(cents, 2).stripTrailingZeros().toPlainString();
    }
}
