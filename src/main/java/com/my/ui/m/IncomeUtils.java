package com.my.ui.m;

import java.math.BigDecimal;

/**
 * Money is carried in cents; these give yuan.
 */
public class IncomeUtils {

    public static float divide100(int cents) {
        return cents / 100f;
    }

    /**
     * The yuan amount as text, without trailing zeros: 1250 gives "12.5", 1200 gives "12".
     */
    public static String toIncomeUnit(int cents) {
        return BigDecimal.valueOf(cents, 2).stripTrailingZeros().toPlainString();
    }
}
