/*
 * Text helpers for capitalizing each space-separated word, plus reading the device's ANDROID_ID
 * from secure settings.
 */
package com.pelmetor.android.aeromania.utils;

import android.content.Context;
import android.provider.Settings;

public class StringUtils {

    /**
     * Splits on single spaces, so "NEW  YORK" keeps an empty middle part and becomes "New  York";
     * trim removes the space added before the first word.
     */
    public static String toCamelCase(String s)
    {
        String[] parts = s.split(" ");
        String camelCaseString = "";
        for (String part : parts)
            camelCaseString = camelCaseString + " " + toProperCase(part);
        return camelCaseString.trim();
    }

    static String toProperCase(String s) {
        if (s.isEmpty())
            return s;
        return s.substring(0, 1).toUpperCase() +
                s.substring(1).toLowerCase();
    }

    public static String getHardwareId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
