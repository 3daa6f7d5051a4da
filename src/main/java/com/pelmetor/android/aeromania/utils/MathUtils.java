/*
 * Returns a random integer in a closed range, e.g. 3 to 5 via nextInt(3)+3.
 */
package com.pelmetor.android.aeromania.utils;

import java.util.Random;

public class MathUtils {

    private static Random random = new Random();

    public static int getRandomValue(int minValue, int maxValue) {
        return random.nextInt(maxValue - minValue + 1) + minValue;
    }

}
