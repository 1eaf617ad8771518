/*
 * Parses the string as a double and formats it with two decimals, so "3" becomes "3.00".
 * Non-numeric text throws NumberFormatException.
 */
package com.fenrezo.utils;

import java.text.DecimalFormat;

public class DecimalFormatUtils {

    /** 保留两位小数，如 "45.5" 为 "45.50" */
    public static String format(String number) {
        return new DecimalFormat("##0.00").format(Double.parseDouble(number));
    }
}
