package com.api.core.plugin.util;

import com.api.core.plugin.cache.LocalStorage;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class StringUtils {

    /**
     * Slot of LocalStorage that keeps the last phone number the user typed.
     */
    public static final int PHONE_SLOT = 1;

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * Amount text with Indonesian grouping, for example 1500000 gives "1.500.000", or with
     * decimals "1.500.000,50".
     */
    public static String formatDouble(double value, boolean withDecimals) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setGroupingSeparator('.');
        symbols.setDecimalSeparator(',');
        return new DecimalFormat(withDecimals ? "#,##0.00" : "#,##0", symbols).format(value);
    }

    public static void savePhone(String phone) {
        new LocalStorage<String>().saveContent(PHONE_SLOT, phone);
    }
}
